/*
 * Lists every file in the app's internal files directory and lets the user load or delete one. A
 * tap deserializes a Cycle from the chosen file, makes it this screen's cycle and opens
 * ReleaseActivity with it. A long press asks for confirmation, then deletes the file and rebuilds
 * the list. files and fileNames are parallel lists indexed by list position, and the adapter
 * displays fileNames itself. For that reason, updateFilesList refills both lists in place, and
 * each refill must be followed by notifyDataSetChanged for the screen to show it. Menu items pass
 * the current cycle on to the other screens.
 */
package com.wellator.wellator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class LoadFileActivity extends AppCompatActivity {

    /**
     * Starts as the cycle from the intent and is replaced by any cycle loaded here, so later menu
     * navigation carries the loaded one.
     */
    Cycle saveCycle;
    /**
     * Parallel to fileNames: entry i is the file whose name is shown at list row i.
     */
    ArrayList<File> files = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_file);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        saveCycle = intent.getParcelableExtra("saveCycle");

        final ListView filesListView = (ListView) findViewById(R.id.files_list);

        // Must fill fileNames before the adapter is built on it, or the list opens empty.
        updateFilesList();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, fileNames);
        filesListView.setAdapter(arrayAdapter);
        AdapterView.OnItemClickListener itemClickLoadCycle = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes files directly, which holds because both lists were
                // filled in the same order.
                String fileName = files.get(position).getName();
                // Files hold a Cycle written with Java serialization by SaveCycleActivity. The plot
                // opens only once the file has been read, and the streams close either way.
                try (FileInputStream fis = new FileInputStream(files.get(position));
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    Object file = ois.readObject();
                    // Replacing the field means the menu items will now pass the loaded cycle
                    // instead of the one this screen received.
                    saveCycle = (Cycle) file;
                    Toast.makeText(LoadFileActivity.this, "Cycle \"" + fileName + "\" Loaded", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(LoadFileActivity.this, ReleaseActivity.class);
                    // The cast selects the Parcelable overload of putExtra.
                    intent.putExtra("saveCycle", (Parcelable) saveCycle);
                    startActivity(intent);
                } catch (IOException | ClassNotFoundException e) {
                    // A missing, corrupt or outdated file lands here; FileNotFoundException is an
                    // IOException.
                    e.printStackTrace();
                    Toast.makeText(LoadFileActivity.this, "Cycle \"" + fileName + "\" Could Not Be Loaded", Toast.LENGTH_SHORT).show();
                }
            }
        };
        filesListView.setOnItemClickListener(itemClickLoadCycle);

        AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // A fresh dialog is built for each long press, and the pressed file is captured as
                // final so the Delete button acts on that file.
                final AlertDialog alertDialog = new AlertDialog.Builder(LoadFileActivity.this).create();
                alertDialog.setTitle(R.string.delete_file_title);
                final File file = files.get(position);
                String fileName = file.getName();
                alertDialog.setMessage("Do you want to delete \"" + fileName + "\"?");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFile(file, arrayAdapter);
                                dialog.dismiss();
                            }
                        });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
                // Returning true consumes the long press, so the tap listener does not also load
                // the file.
                return true;
            }
        };
        filesListView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * Clears and refills the existing lists rather than assigning new ones, because the adapter
     * keeps a reference to fileNames. Rows follow the order listFiles returns, which is not
     * sorted.
     */
    private void updateFilesList() {
        files.clear();
        fileNames.clear();
        File dir = getFilesDir();
        File file[] = dir.listFiles();
        for (File f : file) {
            files.add(f);
            fileNames.add(f.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the entry for this same screen; the matching case below does nothing if it fires
        // anyway.
        menu.findItem(R.id.action_load_cycle).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean retval = true;
        switch (item.getItemId()) {
            case R.id.action_save_cycle:
                Intent intent = new Intent(this, SaveCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            case R.id.action_edit_cycle:
                intent = new Intent(this, AddCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            case R.id.action_load_cycle:
                break;
            case R.id.action_view_schedule:
                intent = new Intent(this, ViewScheduleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            case R.id.action_plot_cycle:
                intent = new Intent(this, ReleaseActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

    /**
     * This overloads Context.deleteFile(String) by parameter type. It deletes first, then rebuilds
     * the lists, then notifies the adapter; that order keeps the shown rows in step with the files
     * and row positions.
     */
    private void deleteFile(File f, ArrayAdapter arrayAdapter) {
        String fileName = f.getName();
        f.delete();
        updateFilesList();
        arrayAdapter.notifyDataSetChanged();
        Toast.makeText(LoadFileActivity.this, "Cycle \"" + fileName + "\" Deleted", Toast.LENGTH_SHORT).show();
    }
}
