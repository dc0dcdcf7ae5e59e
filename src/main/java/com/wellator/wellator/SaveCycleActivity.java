/*
 * Saves the current Cycle to a file in the app's internal files directory, under a name typed by
 * the user. The screen lists the existing files, and tapping one copies its name into the name
 * field so that file can be replaced. onClickSaveCycle writes the cycle with Java serialization
 * and, only after the write succeeds, opens ReleaseActivity with the same cycle. Menu items pass
 * the cycle on unchanged, because nothing on this screen edits it.
 */
package com.wellator.wellator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SaveCycleActivity extends AppCompatActivity {

    /**
     * Received from the intent and never modified here; it is the object that gets written and
     * passed on.
     */
    Cycle saveCycle;
    /**
     * Parallel to fileNames, so a row position picks the file shown in that row.
     */
    ArrayList<File> files = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_cycle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        saveCycle = intent.getParcelableExtra("saveCycle");

        final ListView filesListView = (ListView) findViewById(R.id.files_list);
        final EditText fileNameField = (EditText) findViewById(R.id.file_name_field);

        // Must fill fileNames before the adapter is built on it, since the adapter displays that
        // list.
        updateFilesList();
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, fileNames);
        filesListView.setAdapter(arrayAdapter);
        AdapterView.OnItemClickListener itemClickLoadCycle = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String fileName = files.get(position).getName();
                // Only fills the field; nothing is written until the save action runs with that
                // name.
                fileNameField.setText(fileName);
            }
        };
        filesListView.setOnItemClickListener(itemClickLoadCycle);

    }

    /**
     * Refills the lists in place because the adapter holds fileNames; rows appear in the order
     * listFiles returns.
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

    /**
     * No Java code in this class calls it. Its public single-View signature is the form a layout
     * onClick attribute requires. The name is read fresh from the field at the moment of saving.
     */
    public void onClickSaveCycle(View view) {
        EditText fileNameField = (EditText) findViewById(R.id.file_name_field);
        String fileName = fileNameField.getText().toString();

        try {
            // MODE_PRIVATE replaces any existing content of a file with this name. An empty name
            // or one containing a path separator makes the write fail, and the catch below keeps
            // this screen open so another name can be tried.
            FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Writes the whole object graph reachable from the cycle, so the cycle and everything
            // it holds must be serializable. Otherwise the write throws, and the catch below
            // reports the failure.
            oos.writeObject(saveCycle);
            oos.close();
            Toast.makeText(SaveCycleActivity.this, "Cycle \"" + fileName + "\" Saved", Toast.LENGTH_SHORT).show();
            // Reached only after the write and close completed, so the plot screen opens only for
            // a saved cycle.
            Intent intent = new Intent(SaveCycleActivity.this, ReleaseActivity.class);
            intent.putExtra("saveCycle", (Parcelable) saveCycle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SaveCycleActivity.this, "Cycle \"" + fileName + "\" Could Not Be Saved", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the entry for this same screen; the matching case below is a no-op if it fires
        // anyway.
        menu.findItem(R.id.action_save_cycle).setVisible(false);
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
                break;
            case R.id.action_edit_cycle:
                Intent intent = new Intent(this, AddCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            case R.id.action_load_cycle:
                intent = new Intent(this, LoadFileActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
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
                // Items this switch does not handle go to the superclass, and its result is
                // returned.
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }
}
