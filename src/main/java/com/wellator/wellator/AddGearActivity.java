/*
 * Shows the doses of a cycle that fall on one chosen day and lets the user add a dose or tap one
 * to delete it. The cycle arrives as the "saveCycle" intent extra and its full dose list becomes
 * compounds. updateDate rebuilds todaysCompounds from compounds whenever the date changes, and
 * each add or delete edits both lists together. The two spinners build currentCompound, the dose
 * field completes it, and resetCompound swaps in a fresh copy after each add. Each hand-off to
 * another screen first runs saveCycle(), so the cycle carries the doses as they were edited here.
 */
package com.wellator.wellator;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user add and remove doses for the date shown. compounds holds every dose of the cycle,
 * while todaysCompounds holds only those whose injection date equals the selected calendar.
 */
public class AddGearActivity extends AppCompatActivity {

    /**
     * The entry being built from the spinners. It starts as Anadrol to match the first spinner
     * item, and it is replaced on each compound selection and after each add, so an entry already
     * added is not edited later.
     */
    Compound currentCompound = new Compound("Anadrol");

    ArrayList<Compound> compounds = new ArrayList<>();
    ArrayList<Compound> todaysCompounds = new ArrayList<>();

    Calendar calendar = Calendar.getInstance();
    /**
     * Refers to the same Calendar object as calendar, not a copy of it.
     */
    Calendar startDate = calendar;

    Calculator calculator = new Calculator();

    /**
     * The cycle given by the launching screen. It is read from the intent on both the fresh path
     * and the restore path.
     */
    Cycle saveCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gear);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // On restore, the doses and dates come from the bundle written in onSaveInstanceState.
        // compounds is then a separate list from the cycle's own list until saveCycle() points the
        // cycle at it.
        if(savedInstanceState != null){
            compounds = savedInstanceState.getParcelableArrayList("compounds");
            calendar = (Calendar) savedInstanceState.getSerializable("calendar");
            startDate = (Calendar) savedInstanceState.getSerializable("startDate");
            saveCycle = getIntent().getParcelableExtra("saveCycle");
        }else{
            saveCycle = getIntent().getParcelableExtra("saveCycle");
            // compounds is the cycle's own list, so adds and deletes made here change the cycle
            // directly.
            compounds = saveCycle.getEntireCycleCompoundsList();
            // calendar is a copy of the cycle's start, so browsing days leaves the cycle's start
            // where it is.
            calendar = (Calendar) saveCycle.getStartDateCalendar().clone();
            startDate = calendar;
        }

        final Spinner compoundSpinner = (Spinner)findViewById(R.id.compound_spinner);
        final Spinner esterSpinner = (Spinner)findViewById(R.id.ester_spinner);
        final ListView compoundList = (ListView)findViewById(R.id.compounds_list);

        final TextView esterLabel = (TextView)findViewById(R.id.ester_label);

        // Must run after compounds and calendar are set, because it fills todaysCompounds from
        // them.
        updateDate();

        final String[] compoundsList = {"Anadrol", "Anavar", "Dianabol", "Equipoise", "Halotestin", "Masteron", "Nandrolone",
                "Primobolan", "Superdrol", "Testosterone", "Trenbolone", "Turinabol",  "Winstrol"};

        ArrayAdapter compoundsArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, compoundsList);
        compoundSpinner.setAdapter(compoundsArrayAdapter);

        AdapterView.OnItemSelectedListener compoundSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // ArrayAdapter uses the position as the item id, so id indexes compoundsList
                // directly. A new Compound is made instead of editing the old one, and its ester
                // stays null until the ester spinner reports a selection.
                Compound compound = new Compound(compoundsList[(int) id]);
                ArrayAdapter esterArrayAdapter = new ArrayAdapter(AddGearActivity.this, android.R.layout.simple_spinner_item, compound.getEstersArray());
                esterSpinner.setAdapter(esterArrayAdapter);
                // Only compounds with more than one ester show the ester picker. A single-ester
                // compound still gets its one entry in the adapter, and the ester listener then
                // applies that entry.
                if(compound.getEstersArray().length > 1){
                    esterSpinner.setVisibility(View.VISIBLE);
                    esterLabel.setVisibility(View.VISIBLE);
                }else{
                    esterSpinner.setVisibility(View.INVISIBLE);
                    esterLabel.setVisibility(View.INVISIBLE);
                }
                currentCompound = compound;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                currentCompound = null;
            }
        };
        compoundSpinner.setOnItemSelectedListener(compoundSelectedListener);

        AdapterView.OnItemSelectedListener esterSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // getEstersArray returns the list of the compound chosen in the compound spinner.
                String esterArray[] = currentCompound.getEstersArray();
                // id is the position in that array, so it picks the ester the user sees. setEster
                // also fills in the half-life and active fraction for that ester.
                String ester = esterArray[(int) id];
                currentCompound.setEster(ester);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                currentCompound.setEster(null);
            }
        };
        esterSpinner.setOnItemSelectedListener(esterSelectedListener);

        AdapterView.OnItemClickListener itemClickDeleteListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                // Remove from compounds first, because get(i) must run before remove(i) shifts the
                // indices. Compound does not override equals, so this removes that exact object.
                compounds.remove(todaysCompounds.get(i));
                // Then drop the dose from the day's list at the same position, and rebuild the
                // adapter so the row disappears.
                todaysCompounds.remove(i);
                updateCompoundListView();
            }
        };
        compoundList.setOnItemClickListener(itemClickDeleteListener);

    }

    public void onClickAddCompound(View view) {
        // An empty field or one that is not a whole number adds nothing.
        EditText dosefield = (EditText)findViewById(R.id.dose_field);

        try {
            // A negative number such as -50 parses and is kept. Only text that parseInt rejects
            // reaches the catch, including numbers past the int range.
            currentCompound.setDose(Integer.parseInt(dosefield.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter a dose in whole mg", Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored instant is calendar's full time, including the time of day. updateDate
        // compares against this exact value when it picks the day's doses.
        currentCompound.setInjectionDate(calendar.getTime());

        // The same object goes into both lists, so the delete listener can find it in compounds by
        // identity.
        compounds.add(currentCompound);
        todaysCompounds.add(currentCompound);

        // Must come after the adds. It replaces currentCompound, so the object now in the lists
        // keeps its dose and date, while the next entry keeps the same compound and ester choice.
        resetCompound();

        updateCompoundListView();
    }

    public void onClickCalculate(View view) {
        Intent intent = new Intent (this, ReleaseActivity.class);
        // calendar goes as a Serializable extra and the cycle as a Parcelable, after saveCycle()
        // has synced its dose list.
        intent.putExtra("calendar", calendar);
        intent.putExtra("saveCycle", (Parcelable)saveCycle());

        startActivity(intent);
    }

    /**
     * Carries the compound name and ester into a new Compound. The dose and injection date start
     * over, and setEster looks up the half-life and active fraction again.
     */
    private void resetCompound() {
        String pastCompound = currentCompound.getCompound();
        String pastEster = currentCompound.getEster();
        currentCompound = new Compound(pastCompound);
        currentCompound.setEster(pastEster);
    }

    private void updateCompoundListView(){
        // A new adapter is made on each call over todaysCompounds. Each row's text comes from
        // Compound.toString(), for example "Testosterone - Enanthate 250 mg ".
        ArrayAdapter<Compound> listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, todaysCompounds);

        ListView compoundsList = (ListView)findViewById(R.id.compounds_list);
        compoundsList.setAdapter(listAdapter);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // Compound is Parcelable and Calendar is Serializable, which these bundle calls need.
        // saveCycle is not stored because onCreate reads it from the intent again.
        savedInstanceState.putParcelableArrayList("compounds", compounds);
        savedInstanceState.putSerializable("calendar", calendar);
        savedInstanceState.putSerializable("startDate", startDate);
    }

    /**
     * Points the cycle at this screen's compounds list and returns that same cycle object.
     */
    public Cycle saveCycle(){
        saveCycle.setEntireCycleCompoundsList(compounds);
        return saveCycle;
    }

    public void onClickSelectDate(View view) {
        // Opens the picker on the date currently shown. Calendar.MONTH is zero-based, which is
        // what DatePickerDialog takes.
        new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only the year, month and day change. Hour, minute, second and millisecond stay as
            // they were, so doses added earlier on the same day still match exactly.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDate();
        }
    };

    private void updateDate() {
        TextView dateView = (TextView)findViewById(R.id.date_view);

        // The zero-based Calendar.MONTH value is passed as is to getMonthForInt.
        int monthNumber = calendar.get(Calendar.MONTH);
        String monthName = calculator.getMonthForInt(monthNumber);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        dateView.setText(String.format(Locale.getDefault(), "%s %d, %d", monthName, dayofMonth, year));

        // todaysCompounds is rebuilt from compounds on every date change rather than kept in step
        // incrementally.
        todaysCompounds.clear();

        // The match is by exact millisecond, so a dose is listed only when its stored instant
        // equals calendar's instant, not just when it falls on the same calendar day.
        for (Compound compound : compounds) {
            long injectionDateInMillis = compound.getInjectionDate().getTime();
            if(injectionDateInMillis == calendar.getTimeInMillis()) {
                todaysCompounds.add(compound);
            }
        }

        updateCompoundListView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case below syncs the cycle through saveCycle() and starts the matching screen with
        // it. Any other item goes to the superclass, whose result is returned.
        boolean success = true;
        Intent intent;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_save_cycle:
                intent = new Intent(this, SaveCycleActivity.class);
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
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }
}
