/*
 * Runs the screen for building a cycle: a start date, a length in weeks and any number of compound
 * rows, each with a compound, ester, dose, frequency and a from and to week. One Cycle object,
 * saveCycle, is shared by every listener. The saveCycle() method reads all the views back into it,
 * and each menu action and button passes that snapshot to another activity. On creation the screen
 * is rebuilt from the instance bundle, from an incoming intent extra, or as one empty row. The
 * Cycle's new-cycle flag, together with a matching row count, decides whether the spinner
 * listeners put back the saved selections or leave the defaults.
 */
package com.wellator.wellator;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddCycleActivity extends AppCompatActivity {

    private static final String TAG = "AddCycleActivity";

    /**
     * Used here only to turn a Calendar month index into the name shown in the date label.
     */
    Calculator calculator = new Calculator();

    /**
     * Rows in screen order. Index i pairs with saved compound i, and indexOf(row) is how each
     * listener finds its saved entry.
     */
    ArrayList<View> addCompoundViews = new ArrayList<>();

    /**
     * Starts at the current moment. The picker, the date label and every injection-date offset in
     * saveCycle() all read this one instance.
     */
    Calendar cycleStartCalendar = Calendar.getInstance();

    ArrayList<String> injectionSites = new ArrayList<>();

    boolean[] checkBoxSelections = null;

    ArrayList<Compound> compounds = new ArrayList<>();

    /**
     * Replaced in onCreate when a bundle or intent carries a saved cycle. saveCycle() updates and
     * returns this same object rather than a new one.
     */
    Cycle saveCycle = new Cycle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cycle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The values run from 1 to 52, so position p means week p + 1. Only the position is
        // stored, as the cycle length selection.
        final ArrayList<Integer> weeksList = new ArrayList<>();
        int i;
        for (i = 0; i < 52; i++) {
            weeksList.add(i + 1);
        }

        final ArrayAdapter<Integer> weeksListAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, weeksList);

        final Spinner weeksSpinner = (Spinner) findViewById(R.id.cycle_length_spinner);
        weeksSpinner.setAdapter(weeksListAdapter);

        // Changing the cycle length rebuilds every row's from and to lists as 1..N. Earlier week
        // choices are reset unless the restore check in updateThisFromToSpinner applies. A length
        // other than the saved one means the rows no longer mirror the saved cycle.
        AdapterView.OnItemSelectedListener weeksSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {
                if (position != saveCycle.getCycleLengthSelectionPos()) {
                    saveCycle.setNewCycle(true);
                }
                for (View compound : addCompoundViews) {
                    updateThisFromToSpinner(compound);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        weeksSpinner.setOnItemSelectedListener(weeksSelectedListener);

        // This branch is tested first, so on recreation the bundle from onSaveInstanceState is
        // used even if the intent also has an extra.
        if (savedInstanceState != null) {
            saveCycle = savedInstanceState.getParcelable("saveCycle");
            cycleStartCalendar = saveCycle.getStartDateCalendar();
            updateDate();

            // The adapter and listener are already set, so this selection reaches
            // weeksSelectedListener, which rebuilds the from and to lists of all the rows created
            // below.
            weeksSpinner.setSelection(saveCycle.getCycleLengthSelectionPos());

            // The rows are created in list order, so row i lines up with saved compound i. Each
            // call also adds the row to the panel.
            for (i = 0; i < saveCycle.getCompoundsList().size(); i++) {
                addCompoundViews.add(addCompoundLayout());
            }

            for (View compoundView: addCompoundViews) {
                // Each row is a distinct view object, so indexOf returns the loop position.
                int compoundViewPosition = addCompoundViews.indexOf(compoundView);

                Spinner compoundSpinner = (Spinner)compoundView.findViewById(R.id.compound_spinner);
                // Choosing the compound triggers that row's compound listener, which swaps in the
                // matching ester list and then restores the saved ester.
                compoundSpinner.setSelection(saveCycle.getCompoundsList().get(compoundViewPosition).getCompoundSelectionPosition());

                EditText doseField = (EditText)compoundView.findViewById(R.id.dose_field);
                // A stored dose of 0 is shown as an empty field, the reverse of saveCycle(), which
                // reads a blank field as 0.
                if (saveCycle.getCompoundsList().get(compoundViewPosition).getDose() == 0) {
                    doseField.setText("");
                } else {
                    doseField.setText(Integer.toString(saveCycle.getCompoundsList().get(compoundViewPosition).getDose()));
                }

                Spinner frequencySpinner = (Spinner)compoundView.findViewById(R.id.frequency_spinner);
                frequencySpinner.setSelection(saveCycle.getCompoundsList().get(compoundViewPosition).getFrequencySelectionPos());
            }

        } else if (getIntent().hasExtra("saveCycle")) {

            // Used when another activity hands a cycle back. Unlike the branch above, every dose
            // is written out as digits here, so a stored 0 shows as "0".
            saveCycle = getIntent().getParcelableExtra("saveCycle");
            cycleStartCalendar = saveCycle.getStartDateCalendar();
            updateDate();

            weeksSpinner.setSelection(saveCycle.getCycleLengthSelectionPos());

            for (i = 0; i < saveCycle.getCompoundsList().size(); i++) {
                addCompoundViews.add(addCompoundLayout());
            }

            for (View compoundView : addCompoundViews) {
                int compoundViewPosition = addCompoundViews.indexOf(compoundView);

                Compound compound = saveCycle.getCompoundsList().get(compoundViewPosition);

                Spinner compoundSpinner = (Spinner) compoundView.findViewById(R.id.compound_spinner);
                compoundSpinner.setSelection(compound.getCompoundSelectionPosition());

                EditText doseField = (EditText) compoundView.findViewById(R.id.dose_field);
                doseField.setText(Integer.toString(compound.getDose()));

                Spinner frequencySpinner = (Spinner) compoundView.findViewById(R.id.frequency_spinner);
                frequencySpinner.setSelection(compound.getFrequencySelectionPos());
            }

        } else {

            // A fresh screen shows one default row and today's date taken from cycleStartCalendar.
            addCompoundViews.add(addCompoundLayout());
            updateDate();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The edit action is hidden on this screen, so its empty case below is not offered from
        // here.
        menu.findItem(R.id.action_edit_cycle).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean returnValue = true;

        switch (item.getItemId()) {
            case R.id.action_save_cycle:
                // Each action takes a fresh snapshot through saveCycle() and sends it under the
                // key "saveCycle". The cast makes the Parcelable overload of putExtra the one that
                // is chosen.
                Intent saveCycleIntent = new Intent(this, SaveCycleActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(saveCycleIntent);
                break;
            case R.id.action_edit_cycle:

                break;
            case R.id.action_load_cycle:
                Intent loadCycleIntent = new Intent(this, LoadFileActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(loadCycleIntent);
                break;
            case R.id.action_view_schedule:
                Intent viewScheduleIntent = new Intent(this, ViewScheduleActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(viewScheduleIntent);
                break;
            case R.id.action_plot_cycle:
                Intent plotIntent = new Intent(this, ReleaseActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(plotIntent);
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }

        return returnValue;
    }

    // Update the date when calendar is called from date picker
    private void updateDate() {

        TextView dateView = (TextView) findViewById(R.id.cycle_start_date);
        // Calendar.MONTH is zero-based, so getMonthForInt receives 0 for the first month of the
        // year.
        int monthNumber = cycleStartCalendar.get(Calendar.MONTH);
        String monthName = calculator.getMonthForInt(monthNumber);
        int dayofMonth = cycleStartCalendar.get(Calendar.DAY_OF_MONTH);
        int year = cycleStartCalendar.get(Calendar.YEAR);

        // The default locale formats the day and year numbers, giving the month name, then the
        // day, a comma and the year.
        dateView.setText(String.format(Locale.getDefault(), "%s %d, %d", monthName, dayofMonth, year));
    }

    /**
     * The picker also reports months zero-based, so the value goes straight into Calendar.MONTH.
     * The hour and minute already on the calendar stay as they are, and every offset is counted
     * from that time.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            cycleStartCalendar.set(Calendar.YEAR, year);
            cycleStartCalendar.set(Calendar.MONTH, month);
            cycleStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateDate();
        }
    };

    // Launch calendar when date field is clicked
    public void onClickSelectDate(View view) {

        // The dialog opens on the date held now. The public void method(View) shape is the one a
        // layout onClick attribute calls.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, cycleStartCalendar.get(Calendar.YEAR), cycleStartCalendar.get(Calendar.MONTH), cycleStartCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    // Add the compound layout
    private View addCompoundLayout() {

        final LinearLayout compoundPanel = (LinearLayout) findViewById(R.id.compound_panel);
        LayoutInflater addCompoundInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent and added to the panel at the end. It joins
        // addCompoundViews only after the caller appends the returned view.
        final LinearLayout thisCompound = (LinearLayout) addCompoundInflater.inflate(R.layout.add_compound_to_cycle, null);

        // Set the compounds spinner items
        final Spinner compoundSpinner = (Spinner) thisCompound.findViewById(R.id.compound_spinner);
        final Spinner esterSpinner = (Spinner) thisCompound.findViewById(R.id.ester_spinner);
        final TextView esterLabel = (TextView) thisCompound.findViewById(R.id.ester_label);

        // Saved compound positions index this array, so reordering it would restore the wrong
        // compound.
        final String[] compoundsList = new String[]{"Anadrol", "Anavar", "Dianabol", "Equipoise", "Halotestin", "Masteron", "Nandrolone", "Primobolan", "Superdrol", "Testosterone", "Trenbolone", "Turinabol", "Winstrol"};
        ArrayAdapter<String> compoundsArrayAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, compoundsList);
        compoundSpinner.setAdapter(compoundsArrayAdapter);

        AdapterView.OnItemSelectedListener compoundSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // For an ArrayAdapter the item id equals the position, so id picks the same name
                // the spinner shows.
                Compound compound = new Compound(compoundsList[(int) id]);
                ArrayAdapter<String> esterArrayAdapter = new ArrayAdapter<String>(AddCycleActivity.this, R.layout.support_simple_spinner_dropdown_item, compound.getEstersArray());
                esterSpinner.setAdapter(esterArrayAdapter);

                // INVISIBLE rather than GONE keeps the space for the ester controls, so the row
                // layout does not shift for compounds with one ester.
                if (compound.getEstersArray().length > 1) {
                    esterSpinner.setVisibility(View.VISIBLE);
                    esterLabel.setVisibility(View.VISIBLE);
                } else {
                    esterSpinner.setVisibility(View.INVISIBLE);
                    esterLabel.setVisibility(View.INVISIBLE);
                }

                // This is the same row-mirroring check as in updateThisFromToSpinner, and the row
                // must show its saved compound. It applies the saved ester only after the ester
                // adapter above has been replaced.
                if (!saveCycle.getNewCycle() && addCompoundViews.size() == saveCycle.getCompoundsList().size()
                        && pos == saveCycle.getCompoundsList().get(addCompoundViews.indexOf(thisCompound)).getCompoundSelectionPosition()) {
                    // The new adapter reset the ester to its first item, so without this step a
                    // restored row would always show the first ester.
                    esterSpinner.setSelection(saveCycle.getCompoundsList().get(addCompoundViews.indexOf(thisCompound)).getEsterSelectionPosition());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        compoundSpinner.setOnItemSelectedListener(compoundSelectedListener);

        final EditText doseField = (EditText) thisCompound.findViewById(R.id.dose_field);

        doseField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard closes on Done or on no action. Returning false lets the editor's
                // default handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NONE) {
                    doseField.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(doseField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        // Position p means an injection every p + 1 days. saveCycle() stores the position in its
        // first pass and maps the label to a day count in its second.
        final String[] frequencyList = new String[7];
        frequencyList[0] = "Every Day";
        frequencyList[1] = "Every Other Day";
        frequencyList[2] = "Every 3 Days";
        frequencyList[3] = "Every 4 Days";
        frequencyList[4] = "Every 5 Days";
        frequencyList[5] = "Every 6 Days";
        frequencyList[6] = "Every 7 Days";

        ArrayAdapter<String> frequencyArrayAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, frequencyList);
        Spinner frequencySpinner = (Spinner) thisCompound.findViewById(R.id.frequency_spinner);
        frequencySpinner.setAdapter(frequencyArrayAdapter);

        // This sets both week lists to 1..N for the current cycle length. The from listener below
        // then narrows the to list.
        updateThisFromToSpinner(thisCompound);

        final Spinner fromWeekSpinner = (Spinner) thisCompound.findViewById(R.id.from_week_spinner);
        AdapterView.OnItemSelectedListener fromWeekListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowId) {

                // For example, with a length of 8 and a from week of 3, the to list becomes 3 to
                // 8. The new adapter selects its first item, so the to week resets to equal the
                // from week.
                Spinner weeksSpinner = (Spinner) findViewById(R.id.cycle_length_spinner);
                Integer maxWeek = (Integer) weeksSpinner.getSelectedItem();
                Integer minWeek = (Integer) fromWeekSpinner.getSelectedItem();

                ArrayList<Integer> weeksList = new ArrayList<>();

                for (int week = minWeek; week <= maxWeek; week++) {
                    weeksList.add(week);
                }

                ArrayAdapter<Integer> toWeekAdapter = new ArrayAdapter<>(AddCycleActivity.this, R.layout.support_simple_spinner_dropdown_item, weeksList);
                Spinner toWeekSpinner = (Spinner) thisCompound.findViewById(R.id.to_week_spinner);
                toWeekSpinner.setAdapter(toWeekAdapter);

                // The saved end week is applied only while the from position still equals the
                // saved one. Once the user picks another from week, the to week keeps its reset
                // value.
                if (!saveCycle.getNewCycle() && addCompoundViews.size() == saveCycle.getCompoundsList().size()
                        && position == saveCycle.getCompoundsList().get(addCompoundViews.indexOf(thisCompound)).getStartWeekSelectionPos()) {
                    // The saved end position is relative to this rebuilt list, which begins at the
                    // saved from week.
                    toWeekSpinner.setSelection(saveCycle.getCompoundsList().get(addCompoundViews.indexOf(thisCompound)).getEndWeekSelectionPos());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        fromWeekSpinner.setOnItemSelectedListener(fromWeekListener);


        // Removes the row from both the panel and the list, so later indexes shift down by one.
        View.OnClickListener deleteButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compoundPanel.removeView(thisCompound);
                addCompoundViews.remove(thisCompound);
                // The rows left no longer line up with the saved ones, so none are restored.
                saveCycle.setNewCycle(true);
            }
        };

        // Delete button
        ImageView deleteButton = (ImageView) thisCompound.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(deleteButtonListener);

        compoundPanel.addView(thisCompound);

        return thisCompound;
    }

    /**
     * Rebuilds one row's from and to lists as 1..N for the selected cycle length. Replacing the
     * adapters resets both selections to week 1. When the cycle is not new and the row count
     * matches, the saved from week is queued for restore, and the from listener then restores the
     * to week.
     */
    private void updateThisFromToSpinner(final View thisCompound) {
        Spinner weeksSpinner = (Spinner) findViewById(R.id.cycle_length_spinner);
        Integer maxWeek = (Integer) weeksSpinner.getSelectedItem();

        final ArrayList<Integer> weeksList = new ArrayList<>();

        for (int i = 0; i < maxWeek; i++) {
            weeksList.add(i + 1);
        }

        final Spinner fromSpinner = (Spinner) thisCompound.findViewById(R.id.from_week_spinner);
        final Spinner toSpinner = (Spinner) thisCompound.findViewById(R.id.to_week_spinner);

        // One adapter instance feeds both spinners until the from listener gives the to spinner
        // its own list.
        ArrayAdapter<Integer> weeksListAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, weeksList);

        fromSpinner.setAdapter(weeksListAdapter);
        toSpinner.setAdapter(weeksListAdapter);

        // While onCreate builds rows one at a time, the count is still below the saved count, so
        // nothing is queued. The later call from weeksSelectedListener, with all rows present,
        // does the restore.
        if (!saveCycle.getNewCycle() && addCompoundViews.size() == saveCycle.getCompoundsList().size()) {
            // Posting delays the lookup until after addCompoundLayout has returned and its caller
            // has appended the row. Run at once, indexOf would return -1.
            fromSpinner.post(new Runnable() {
                public void run() {
                    try {
                        fromSpinner.setSelection(saveCycle.getCompoundsList().get(addCompoundViews.indexOf(thisCompound)).getStartWeekSelectionPos());
                    } catch (IndexOutOfBoundsException ex) {
                        fromSpinner.setSelection(0);
                    }
                }
            });
        }
    }

    /**
     * Appends a default row at the end of the panel and the list.
     */
    public void onClickAddCompoundView(View view) {
        addCompoundViews.add(addCompoundLayout());
    }

    public void onClickShowCycleDetails(View view) {
        Intent intent = new Intent(this, AddGearActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
        startActivity(intent);
    }

    public void onClickEditInjectionSites(View view) {
        Intent intent = new Intent(this, InjectionSiteActivity.class).putExtra("saveCycle", (Parcelable) saveCycle());
        startActivity(intent);
    }

    // Save everything when the app is backgrounded
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The same snapshot is used to rebuild the screen in onCreate. The rows share view ids, so
        // the views' own state is not saved.
        savedInstanceState.putParcelable("saveCycle", saveCycle());
    }

    /**
     * Reads every row in two passes. The first stores spinner positions and raw values that
     * onCreate uses to rebuild the screen. The second expands each row into one dated entry per
     * injection.
     */
    public Cycle saveCycle() {

        // Clearing the flag marks the rows as matching this snapshot again, so the restore checks
        // in the listeners apply until the length changes or a row is deleted.
        saveCycle.setNewCycle(false);

        saveCycle.setDate(cycleStartCalendar);

        Spinner weeksSpinner = (Spinner) findViewById(R.id.cycle_length_spinner);
        // This is a position, not a week count, matching what onCreate passes back to
        // setSelection.
        Integer cycleLengthSelectionPos = weeksSpinner.getSelectedItemPosition();
        saveCycle.setCycleLengthSelectionPos(cycleLengthSelectionPos);

        // The list is rebuilt on every call, so deleted rows drop out of the saved cycle.
        ArrayList<Compound> compoundsList = new ArrayList<>();

        for (View compoundView: addCompoundViews) {

            Spinner compoundSpinner = (Spinner) compoundView.findViewById(R.id.compound_spinner);
            String compoundString = (String) compoundSpinner.getSelectedItem();
            Compound compound = new Compound(compoundString);

            int compoundSelectionPosition = compoundSpinner.getSelectedItemPosition();
            compound.setCompoundSelectionPosition(compoundSelectionPosition);

            Spinner esterSpinner = (Spinner) compoundView.findViewById(R.id.ester_spinner);
            String esterString = (String) esterSpinner.getSelectedItem();
            compound.setEster(esterString);

            int esterSelectionPosition = esterSpinner.getSelectedItemPosition();
            compound.setEsterSelectionPosition(esterSelectionPosition);

            EditText doseField = (EditText) compoundView.findViewById(R.id.dose_field);
            String doseFieldInput = doseField.getText().toString().trim();
            Integer dose;
            // Blank input is stored as 0. The field takes at most nine digits, so any other text
            // parses as an int.
            if (doseFieldInput.equals("")) {
                dose = 0;
            } else {
                dose = Integer.parseInt(doseFieldInput);
            }
            compound.setDose(dose);

            Spinner frequencySpinner = (Spinner) compoundView.findViewById(R.id.frequency_spinner);
            int frequency = frequencySpinner.getSelectedItemPosition();
            compound.setFrequencySelectionPos(frequency);

            Spinner fromWeekSpinner = (Spinner) compoundView.findViewById(R.id.from_week_spinner);
            int startWeek = fromWeekSpinner.getSelectedItemPosition();
            compound.setStartWeekSelectionPos(startWeek);

            Spinner toWeekSpinner = (Spinner) compoundView.findViewById(R.id.to_week_spinner);
            int endWeek = toWeekSpinner.getSelectedItemPosition();
            compound.setEndWeekSelectionPos(endWeek);

            compoundsList.add(compound);
        }

        saveCycle.setCompoundsList(compoundsList);

        // The second pass reads the views again instead of the first pass's objects, converting
        // the frequency label and the to week into numbers.
        ArrayList<Compound> entireCycleCompoundsList = new ArrayList<>();

        for (View compoundView: addCompoundViews) {

            Spinner compoundSpinner = (Spinner) compoundView.findViewById(R.id.compound_spinner);
            String compound = compoundSpinner.getSelectedItem().toString();

            Spinner esterSpinner = (Spinner) compoundView.findViewById(R.id.ester_spinner);
            String ester = esterSpinner.getSelectedItem().toString();

            EditText doseField = (EditText) compoundView.findViewById(R.id.dose_field);
            String doseFieldInput = doseField.getText().toString().trim();
            Integer dose;
            if (doseFieldInput.equals("")) {
                dose = 0;
            } else {
                dose = Integer.parseInt(doseFieldInput);
            }

            Spinner frequencySpinner = (Spinner) compoundView.findViewById(R.id.frequency_spinner);
            String frequencyString = frequencySpinner.getSelectedItem().toString();
            int frequency = 0;

            // These labels must match the strings set in addCompoundLayout exactly. Otherwise
            // frequency stays 0 and the loop below never advances.
            switch (frequencyString) {
                case "Every Day":
                    frequency = 1;
                    break;
                case "Every Other Day":
                    frequency = 2;
                    break;
                case "Every 3 Days":
                    frequency = 3;
                    break;
                case "Every 4 Days":
                    frequency = 4;
                    break;
                case "Every 5 Days":
                    frequency = 5;
                    break;
                case "Every 6 Days":
                    frequency = 6;
                    break;
                case "Every 7 Days":
                    frequency = 7;
                    break;
            }

            Spinner fromWeekSpinner = (Spinner) compoundView.findViewById(R.id.from_week_spinner);
            // This is the position, which is zero-based, so week 1 gives an offset of 0. The end
            // week below is the item value instead, because the to list starts at the chosen from
            // week and its positions are shifted.
            Integer startWeek = fromWeekSpinner.getSelectedItemPosition();

            Spinner toWeekSpinner = (Spinner) compoundView.findViewById(R.id.to_week_spinner);
            // For example, from week 3 and to position 2 give an end week value of 5 here, while
            // the first pass stored position 2.
            Integer endWeek = (Integer) toWeekSpinner.getSelectedItem();

            // All offsets are whole calendar days from the chosen start date and time.
            // Injection dates run from the start of the from week up to, but not including, the
            // end of the to week, stepping by frequency days. For example, from position 1 (week
            // 2), to value 4 and every 7 days gives offsets of 7, 14 and 21 days, so three
            // entries.
            for (int workingDay = startWeek * 7; workingDay < endWeek * 7; workingDay = workingDay + frequency) {
                // Each entry holds only the name, ester, dose and date. No selection positions or
                // frequency are set on it.
                Compound currentCompound = new Compound(compound);
                currentCompound.setEster(ester);
                currentCompound.setDose(dose);
                Date injectionDate = Calculator.dayOfCycle(cycleStartCalendar, workingDay);
                currentCompound.setInjectionDate(injectionDate);
                entireCycleCompoundsList.add(currentCompound);
            }
        }

        // The previous expanded list is replaced, never merged, so it always matches the rows
        // shown at the time of the call.
        saveCycle.setEntireCycleCompoundsList(entireCycleCompoundsList);

        return saveCycle;
    }
}
