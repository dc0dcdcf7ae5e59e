/*
 * Lets the user tick injection sites for a Cycle received in the "saveCycle" extra, and carries
 * that choice on to the other screens. onCreate collects the layout's CheckBox children in child
 * order and restores their ticks from the cycle's saved selection list, matching them by index.
 * Before any menu navigation, saveCycle() reads every box back and stores each tick state, plus
 * the labels of ticked boxes, in the cycle. The updated cycle then travels in the next screen's
 * intent.
 */
package com.wellator.wellator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

public class InjectionSiteActivity extends AppCompatActivity {

    /**
     * Cycle shared with the other screens; ticks made here reach it only when saveCycle() runs.
     */
    Cycle saveCycle;
    ArrayList<String> injectionSites = new ArrayList<>();
    /**
     * Filled once in onCreate in layout child order, so index i here must match index i of
     * checkBoxSelections.
     */
    ArrayList<CheckBox> checkBoxes = new ArrayList<>();
    ArrayList<Boolean> checkBoxSelections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_injection_site);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        saveCycle = intent.getParcelableExtra("saveCycle");

        // The saved list is position-based: its order only means something against the same layout
        // child order.
        checkBoxSelections = saveCycle.getCheckBoxSelections();
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.layout);

        // Only direct children of the layout are scanned, so a CheckBox nested inside another view
        // group is not collected.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            if (v instanceof CheckBox) {
                checkBoxes.add((CheckBox) v);
            }
        }

        // An empty list means nothing was saved yet, so the boxes keep their layout defaults; for
        // example, [true, false, true] ticks the first and third collected boxes.
        if (checkBoxSelections.size() > 0) {
            for (int i = 0; i < checkBoxes.size(); i++) {
                CheckBox checkbox = checkBoxes.get(i);
                checkbox.setChecked(checkBoxSelections.get(i));
            }
        }
    }

    /**
     * Rebuilds both lists from scratch, so repeated calls add no duplicates. With boxes A, B and
     * C, and A and C ticked, it yields selections [true, false, true] and sites ["A", "C"].
     */
    private void getSelections() {
        checkBoxSelections.clear();
        injectionSites.clear();
        for (CheckBox checkBox : checkBoxes) {
            checkBoxSelections.add(checkBox.isChecked());
            if (checkBox.isChecked()) {
                injectionSites.add(checkBox.getText().toString());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean retval = true;
        // Each navigating case calls saveCycle() first, so the next screen receives the current
        // ticks rather than the ones this screen opened with.
        switch (item.getItemId()) {
            case R.id.action_save_cycle:
                Intent intent = new Intent(this, SaveCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                break;
            case R.id.action_edit_cycle:
                intent = new Intent(this, AddCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                break;
            case R.id.action_load_cycle:
                intent = new Intent(this, LoadFileActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                break;
            case R.id.action_view_schedule:
                intent = new Intent(this, ViewScheduleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                break;
            case R.id.action_plot_cycle:
                intent = new Intent(this, ReleaseActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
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

    /**
     * Returns the same Cycle object that this activity holds, after writing the current tick
     * states and ticked labels into it.
     */
    public Cycle saveCycle() {
        getSelections();
        saveCycle.setCheckBoxSelections(checkBoxSelections);
        saveCycle.setInjectionSites(injectionSites);
        return saveCycle;
    }
}
