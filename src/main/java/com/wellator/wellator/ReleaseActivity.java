package com.wellator.wellator;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Release screen
 *
 * Variable key:
 *      residual = the amount of a compound left from earlier injections
 *                 on a date when it is injected again
 *
 *      total = the amount of a compound released from all of its injections
 *              at the calculated date
 *              (mathematically will always be residual plus the injection
 *              released at the calculated date)
 */

public class ReleaseActivity extends AppCompatActivity {

    private static final String TAG = "ReleaseActivity";

    Cycle saveCycle; // the current cycle
    Calculator calc = new Calculator();

    // default to the current date
    Calendar calendar = Calendar.getInstance();

    // total released of each compound
    double totalAnadrol = 0.0;
    double totalAnavar = 0.0;
    double totalDianabol = 0.0;
    double totalEquipoise = 0.0;
    double totalHalotestin = 0.0;
    double totalMasteron = 0.0;
    double totalNandrolone = 0.0;
    double totalPrimobolan = 0.0;
    double totalSuperdrol = 0.0;
    double totalTestosterone = 0.0;
    double totalTrenbolone = 0.0;
    double totalTurinabol = 0.0;
    double totalWinstrol = 0.0;

    // leftovers of each compound
    double residualAnadrol = 0.0;
    double residualAnavar = 0.0;
    double residualDianabol = 0.0;
    double residualEquipoise = 0.0;
    double residualHalotestin = 0.0;
    double residualMasteron = 0.0;
    double residualNandrolone = 0.0;
    double residualPrimobolan = 0.0;
    double residualSuperdrol = 0.0;
    double residualTestosterone = 0.0;
    double residualTrenbolone = 0.0;
    double residualTurinabol = 0.0;
    double residualWinstrol = 0.0;

    /**
     * Every compound of the cycle, each with its own injection date. calculateReleases walks this
     * list in order, and that order decides which entry sets each residual.
     */
    ArrayList<Compound> compounds = new ArrayList<>();

    Calendar startDate;
    int totalWeeks;
    ArrayList<String> injectionSites;
    HashMap<Date, String> injectionSiteForDate = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get values from the saved cycle
        saveCycle = this.getIntent().getParcelableExtra("saveCycle");
        // Requires the intent to carry a "saveCycle" extra. Without it getParcelableExtra returns
        // null and this line throws.
        this.compounds = saveCycle.getEntireCycleCompoundsList();
        this.totalWeeks = saveCycle.getCycleLength();
        this.injectionSites = saveCycle.getInjectionSites();
        // The initial calendar and every graph point take their time of day from this start date.
        this.startDate = saveCycle.getStartDateCalendar();

        // start the calendar at the cycle's start date
        calendar.setTimeInMillis(startDate.getTimeInMillis());

        // initialize date and quantity views with current values
        updateDate(); // set the date
        calculateReleases(calendar.getTime()); // calculate the releases at the given date
        setReleaseList(); // display the calculated release in the view
        // The totals only ever accumulate, so clearReleases must run here. Otherwise the first day
        // plotted by graphCompounds would add onto the start date's totals computed just above.
        clearReleases(); // reset the releases to 0.0 for next calculation
        graphCompounds();

        // move to today's date, keeping the start date's time of day

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(startDate.getTimeInMillis());
        calendar.set(year,month,day);
        // Recalculates for today and replaces the list and date text that were shown for the start
        // date above.
        refreshDate();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // This screen is the plot, so its own menu entry is hidden.
        MenuItem hide_item = menu.findItem(R.id.action_plot_cycle);
        hide_item.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_save_cycle: {
                Intent intent = new Intent(this, SaveCycleActivity.class);
                // Every other screen receives the same Cycle under the "saveCycle" key that
                // onCreate reads.
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                return true;
            }
            case R.id.action_load_cycle: {
                Intent intent = new Intent(this, LoadFileActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                return true;
            }
            case R.id.action_edit_cycle: {
                Intent intent = new Intent(this, AddCycleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                return true;
            }
            case R.id.action_plot_cycle: {
                // don't do anything, as we're already here
                return true;
            }
            case R.id.action_view_schedule: {
                Intent intent = new Intent(this, ViewScheduleActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle());
                startActivity(intent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Function - calculateReleases
     * Calculates the dates, quantities, and type of compounds
     * in the release calculation
     * @param userDate = the date the user wants to know the release from
     *                   (example: see the release for 1/5/2001)
     */
    private void calculateReleases(Date userDate) {

        // Adds into the total fields without resetting them, so callers clear them first. Residual
        // fields are not touched by clearReleases and change only for compounds that reach the
        // switch. A compound name matching no case is ignored.
        for (Compound comp: compounds) {

            // see how old this compound is in the past, present, or future
            comp.setAge(userDate);
            // setAge must run before getAge is read below, because the age is measured from
            // userDate. Dates are compared to the millisecond, so "today" means the same instant,
            // not merely the same calendar day.
            long injectionDateInMillis = comp.getInjectionDate().getTime();


            // if the injection date has been passed or is today...
            if (injectionDateInMillis <= userDate.getTime()) {
                // do the calculation.

                switch (comp.getCompound()) {
                    // Every case below follows the same pattern: add this injection's release to
                    // the compound's total, then set its residual from that total.
                    case "Anadrol":
                        totalAnadrol += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            // Subtracting this injection's own release leaves what the
                            // earlier-processed injections of the same compound contributed.
                            // Example: if those give 30 mg and this day's injection gives 50 mg,
                            // the total is 80 mg and the residual 30 mg.
                            residualAnadrol = totalAnadrol
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            // A past injection processed after a same-day one resets the residual
                            // to 0. The value kept is the one set by the last matching entry in
                            // list order.
                            residualAnadrol = 0.0;
                        }
                        break;

                    case "Anavar":
                        totalAnavar += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualAnavar = totalAnavar
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualAnavar = 0.0;
                        }
                        break;

                    case "Dianabol":
                        totalDianabol += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualDianabol = totalDianabol
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualDianabol = 0.0;
                        }
                        break;

                    case "Equipoise":
                        totalEquipoise += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualEquipoise = totalEquipoise
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualEquipoise = 0.0;
                        }
                        break;

                    case "Halotestin":
                        totalHalotestin += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualHalotestin = totalHalotestin
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualHalotestin = 0.0;
                        }
                        break;

                    case "Masteron":
                        totalMasteron += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualMasteron = totalMasteron
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualMasteron = 0.0;
                        }
                        break;

                    case "Nandrolone":
                        totalNandrolone += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualNandrolone = totalNandrolone
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualNandrolone = 0.0;
                        }
                        break;

                    case "Primobolan":
                        totalPrimobolan += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());
                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualPrimobolan = totalPrimobolan
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualPrimobolan = 0.0;
                        }
                        break;

                    case "Superdrol":
                        totalSuperdrol += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualSuperdrol = totalSuperdrol
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualSuperdrol = 0.0;
                        }
                        break;

                    case "Testosterone":
                        totalTestosterone += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualTestosterone = totalTestosterone
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualTestosterone = 0.0;
                        }
                        break;

                    case "Trenbolone":
                        totalTrenbolone += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualTrenbolone = totalTrenbolone
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualTrenbolone = 0.0;
                        }
                        break;

                    case "Turinabol":
                        totalTurinabol += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualTurinabol = totalTurinabol
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualTurinabol = 0.0;
                        }
                        break;

                    case "Winstrol":
                        totalWinstrol += Calculator.releaseAtDayX(comp.getHalfLife(),
                                comp.getActiveDose(), comp.getAge());

                        // if the compound was injected on this date
                        // keep what was left before the injection
                        if (injectionDateInMillis == userDate.getTime()) {
                            residualWinstrol = totalWinstrol
                                    - Calculator.releaseAtDayX(comp.getHalfLife(),
                                    comp.getActiveDose(), comp.getAge());
                        }
                        else {
                            residualWinstrol = 0.0;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Function - setReleaseList
     * Sets the calculated release in the view
     */
    private void setReleaseList() {

        ListView release_list = findViewById(R.id.release_list);

        ArrayList<String> activeCompoundRelease = new ArrayList<>();

        // Compounds with no positive release on this date are left out of the list. String.format
        // here uses the default locale's decimal separator.
        if (totalAnadrol > 0) {
            activeCompoundRelease.add("Anadrol: " +
                    String.format("%.2f", totalAnadrol) + " mg");
        }
        if (totalAnavar > 0) {
            activeCompoundRelease.add("Anavar: " +
                    String.format("%.2f", totalAnavar) + " mg");
        }
        if (totalDianabol > 0) {
            activeCompoundRelease.add("Dianabol: " +
                    String.format("%.2f", totalDianabol) + " mg");
        }
        if (totalEquipoise > 0) {
            activeCompoundRelease.add("Equipoise: " +
                    String.format("%.2f", totalEquipoise) + " mg");
        }
        if (totalHalotestin > 0) {
            activeCompoundRelease.add("Halotestin: " +
                    String.format("%.2f", totalHalotestin) + " mg");
        }
        if (totalMasteron > 0) {
            activeCompoundRelease.add("Masteron: " +
                    String.format("%.2f", totalMasteron) + " mg");
        }
        if (totalNandrolone > 0) {
            activeCompoundRelease.add("Nandrolone: " +
                    String.format("%.2f", totalNandrolone) + " mg");
        }
        if (totalPrimobolan > 0) {
            activeCompoundRelease.add("Primobolan: " +
                    String.format("%.2f", totalPrimobolan) + " mg");
        }
        if (totalSuperdrol > 0) {
            activeCompoundRelease.add("Superdrol: " +
                    String.format("%.2f", totalSuperdrol) + " mg");
        }
        if (totalTestosterone > 0) {
            activeCompoundRelease.add("Testosterone: " +
                    String.format("%.2f", totalTestosterone) + " mg");
        }
        if (totalTrenbolone > 0) {
            activeCompoundRelease.add("Trenbolone: " +
                    String.format("%.2f", totalTrenbolone) + " mg");
        }
        if (totalTurinabol > 0) {
            activeCompoundRelease.add("Turinabol: " +
                    String.format("%.2f", totalTurinabol) + " mg");
        }
        if (totalWinstrol > 0) {
            activeCompoundRelease.add("Winstrol: " +
                    String.format("%.2f", totalWinstrol) + " mg");
        }

        // A new adapter replaces the previous list contents on every recalculation.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, activeCompoundRelease);

        release_list.setAdapter(listAdapter);

    }

    /**
     * Function - updateDate
     * Sets the calendar's date in the view
     */
    private void updateDate() {

        TextView dateView = findViewById(R.id.date_view);

        // Calendar.MONTH is zero-based, with January as 0, and is passed to getMonthForInt
        // unchanged.
        int monthNumber = calendar.get(Calendar.MONTH);
        String monthName = Calculator.getMonthForInt(monthNumber);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        dateView.setText(String.format(Locale.getDefault(),
                "%s %d, %d", monthName, dayofMonth, year));

    }

    /**
     * Function - onClickSelectDate
     * Displays the date picker screen
     *
     * @param view = the view when the user clicks the choose new date button
     */
    public void onClickSelectDate(View view) {

        // Opens on the currently selected date rather than on today.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, date,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // show the date picker
        datePickerDialog.show();

    }

    // The date picker.
    // Gets the date the user wants to show
    // and passes that date to refreshDate().
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // The calendar takes the start date's time of day again, as a tapped point may have
            // moved it. The same-day check in calculateReleases compares that time to the
            // millisecond.
            calendar.setTimeInMillis(startDate.getTimeInMillis());
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            refreshDate();

        }

    };

    /**
     * Function - refreshDate
     * sets the calendar's date in the view and recalculates
     * the releases
     */
    private void refreshDate() {
        TextView dateView = findViewById(R.id.date_view);

        int monthNumber = calendar.get(Calendar.MONTH);
        String monthName = Calculator.getMonthForInt(monthNumber);
        int dayofMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Must come before calculateReleases, which only adds to the totals. Without it each
        // refresh would stack onto the previous date's values.
        clearReleases();

        calculateReleases(calendar.getTime());
        setReleaseList();

        dateView.setText(String.format(Locale.getDefault(),
                "%s %d, %d", monthName, dayofMonth, year));

    }

    /**
     * Function - clearReleases
     * clears the totals of calculated release values
     */
    private void clearReleases() {
        // Only the totals are reset; residual fields keep their values until calculateReleases
        // overwrites them.
        totalAnadrol = 0.0;
        totalAnavar = 0.0;
        totalDianabol = 0.0;
        totalEquipoise = 0.0;
        totalHalotestin = 0.0;
        totalMasteron = 0.0;
        totalNandrolone = 0.0;
        totalPrimobolan = 0.0;
        totalSuperdrol = 0.0;
        totalTestosterone = 0.0;
        totalTrenbolone = 0.0;
        totalTurinabol = 0.0;
        totalWinstrol = 0.0;

    }

    private void graphCompounds() {

        final GraphView graph = findViewById(R.id.graph);

        // One listener serves every series. The toast shows the series title and the point's y
        // value in mg.
        OnDataPointTapListener tapListener = new OnDataPointTapListener() {

            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {

                Toast.makeText(ReleaseActivity.this,
                        series.getTitle() + ": "
                                + String.format("%.2f", dataPoint.getY())
                                + "mg", Toast.LENGTH_SHORT).show();

                // Change the displayed date and release dates

                // the x value is the date in milliseconds

                Date dataPointDate = new Date((long) dataPoint.getX());
                // The x value is a timestamp, so tapping a residual point selects a moment 2.4
                // hours before that day's injection time. The list then leaves out that day's
                // injection, until a date is picked again.
                calendar.setTime(dataPointDate);
                refreshDate();

            }

        };

        /*
        ------------------------
          Series initialization
        ------------------------
         */

        LineGraphSeries<DataPoint> anadrolSeries = new LineGraphSeries<>();
        // Each compound has its own series, title and fixed color. The title also labels the
        // legend and the tap toast.
        anadrolSeries.setTitle("Anadrol");
        anadrolSeries.setColor(Color.parseColor("#000000")); // black
        anadrolSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> anavarSeries = new LineGraphSeries<>();
        anavarSeries.setTitle("Anavar");
        anavarSeries.setColor(Color.parseColor("#7e1e9c")); // purple
        anavarSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> dianabolSeries = new LineGraphSeries<>();
        dianabolSeries.setTitle("Dianabol");
        dianabolSeries.setColor(Color.parseColor("#15b01a")); // green
        dianabolSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> equipoiseSeries = new LineGraphSeries<>();
        equipoiseSeries.setTitle("Equipoise");
        equipoiseSeries.setColor(Color.parseColor("#0343df")); // blue
        equipoiseSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> halotestinSeries = new LineGraphSeries<>();
        halotestinSeries.setTitle("Halotestin");
        halotestinSeries.setColor(Color.parseColor("#ff81c0")); // pink
        halotestinSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> masteronSeries = new LineGraphSeries<>();
        masteronSeries.setTitle("Masteron");
        masteronSeries.setColor(Color.parseColor("#653700")); // brown
        masteronSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> nandroloneSeries = new LineGraphSeries<>();
        nandroloneSeries.setTitle("Nandrolone");
        nandroloneSeries.setColor(Color.parseColor("#e50000")); // red
        nandroloneSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> primobolanSeries = new LineGraphSeries<>();
        primobolanSeries.setTitle("Primobolan");
        primobolanSeries.setColor(Color.parseColor("#95d0fc")); // sky blue
        primobolanSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> superdrolSeries = new LineGraphSeries<>();
        superdrolSeries.setTitle("Superdrol");
        superdrolSeries.setColor(Color.parseColor("#f97306")); // orange
        superdrolSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> testosteroneSeries = new LineGraphSeries<>();
        testosteroneSeries.setTitle("Testosterone");
        testosteroneSeries.setColor(Color.parseColor("#89fe05")); // lime green
        testosteroneSeries.setOnDataPointTapListener(tapListener);


        LineGraphSeries<DataPoint> trenboloneSeries = new LineGraphSeries<>();
        trenboloneSeries.setTitle("Trenbolone");
        trenboloneSeries.setColor(Color.parseColor("#c20078")); // magenta
        trenboloneSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> turinabolSeries = new LineGraphSeries<>();
        turinabolSeries.setTitle("Turinabol");
        turinabolSeries.setColor(Color.parseColor("#ffff14")); // yellow
        turinabolSeries.setOnDataPointTapListener(tapListener);

        LineGraphSeries<DataPoint> winstrolSeries = new LineGraphSeries<>();
        winstrolSeries.setTitle("Winstrol");
        winstrolSeries.setColor(Color.parseColor("#06470c")); // dark green
        winstrolSeries.setOnDataPointTapListener(tapListener);

        // Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
        long oneDay = 86400000 ;

        // Each day adds at most two points per series, a residual and a total, so twice the day
        // count caps a series without dropping any. Example: 12 weeks gives 84 days and a cap of
        // 168 points.
        int totalDays = (totalWeeks * 7);

        long workingDateInMillis = startDate.getTimeInMillis();
        // Days are whole calendar days at the start's time of day, as the doses are dated, so a
        // daylight saving change moves no point off its day. The end is exclusive, so the loop
        // plots exactly totalDays days. A zero-week cycle plots nothing and adds no series.
        int dayOfCycle = 0;
        long finalDateInMillis = Calculator.dayOfCycle(startDate, totalDays).getTime();

        // start at the first day and plot one point per day
        // until the end of the cycle
        while(workingDateInMillis < finalDateInMillis) {

            // plot the actual point
            Date endOfDay = new Date(workingDateInMillis);

            // plot the residual point (a tenth of a day earlier)
            Date startOfDayResidual = new Date(workingDateInMillis - (oneDay / 10));

            // plot values
            calculateReleases(endOfDay);

            // The residual point sits a tenth of a day (8,640,000 ms, 2.4 hours) before the day's
            // total, so an injection shows as a jump. It is appended first so x values keep
            // increasing within the series. It still falls after the previous day's total, which
            // is 24 hours back.
            if (residualAnadrol > 0) {
                anadrolSeries.appendData(new DataPoint(startOfDayResidual, residualAnadrol),
                        true, (totalDays * 2)); // residual if necessary
            }
            if (totalAnadrol > 0) {
                anadrolSeries.appendData(new DataPoint(endOfDay, totalAnadrol),
                        true, (totalDays * 2)); // total at the date
            }

            if (residualAnavar > 0) {
                anavarSeries.appendData(new DataPoint(startOfDayResidual, residualAnavar),
                        true, (totalDays * 2));
            }
            if (totalAnavar > 0) {
                anavarSeries.appendData(new DataPoint(endOfDay, totalAnavar),
                        true, (totalDays * 2));
            }

            if (residualDianabol > 0) {
                dianabolSeries.appendData(new DataPoint(startOfDayResidual, residualDianabol),
                        true, (totalDays * 2));
            }
            if (totalDianabol > 0) {
                dianabolSeries.appendData(new DataPoint(endOfDay, totalDianabol),
                        true, (totalDays * 2));
            }

            if (residualEquipoise > 0) {
                equipoiseSeries.appendData(new DataPoint(startOfDayResidual, residualEquipoise),
                        true, (totalDays * 2));
            }
            if (totalEquipoise > 0) {
                equipoiseSeries.appendData(new DataPoint(endOfDay, totalEquipoise),
                        true, (totalDays * 2));
            }

            if (residualHalotestin > 0) {
                halotestinSeries.appendData(new DataPoint(startOfDayResidual, residualHalotestin),
                        true, (totalDays * 2));
            }
            if (totalHalotestin > 0) {
                halotestinSeries.appendData(new DataPoint(endOfDay, totalHalotestin),
                        true, (totalDays * 2));
            }

            if (residualMasteron > 0) {
                masteronSeries.appendData(new DataPoint(startOfDayResidual, residualMasteron),
                        true, (totalDays * 2));
            }
            if (totalMasteron > 0) {
                masteronSeries.appendData(new DataPoint(endOfDay, totalMasteron),
                        true, (totalDays * 2));
            }

            if (residualNandrolone > 0) {
                nandroloneSeries.appendData(new DataPoint(startOfDayResidual, residualNandrolone),
                        true, (totalDays * 2));
            }
            if (totalNandrolone > 0) {
                nandroloneSeries.appendData(new DataPoint(endOfDay, totalNandrolone),
                        true, (totalDays * 2));
            }

            if (residualPrimobolan > 0) {
                primobolanSeries.appendData(new DataPoint(startOfDayResidual, residualPrimobolan),
                        true, (totalDays * 2));
            }
            if (totalPrimobolan > 0) {
                primobolanSeries.appendData(new DataPoint(endOfDay, totalPrimobolan),
                        true, (totalDays * 2));
            }

            if (residualSuperdrol > 0) {
                superdrolSeries.appendData(new DataPoint(startOfDayResidual, residualSuperdrol),
                        true, (totalDays * 2));
            }
            if (totalSuperdrol > 0) {
                superdrolSeries.appendData(new DataPoint(endOfDay, totalSuperdrol),
                        true, (totalDays * 2));
            }

            if (residualTestosterone > 0) {
                testosteroneSeries.appendData(new DataPoint(startOfDayResidual, residualTestosterone),
                        true, (totalDays * 2));
            }
            if (totalTestosterone > 0) {
                testosteroneSeries.appendData(new DataPoint(endOfDay, totalTestosterone),
                        true, (totalDays * 2));
            }

            if (residualTrenbolone > 0) {
                trenboloneSeries.appendData(new DataPoint(startOfDayResidual, residualTrenbolone),
                        true, (totalDays * 2));
            }
            if (totalTrenbolone > 0) {
                trenboloneSeries.appendData(new DataPoint(endOfDay, totalTrenbolone),
                        true, (totalDays * 2));
            }

            if (residualTurinabol > 0) {
                turinabolSeries.appendData(new DataPoint(startOfDayResidual, residualTurinabol),
                        true, (totalDays * 2));
            }
            if (totalTurinabol > 0) {
                turinabolSeries.appendData(new DataPoint(endOfDay, totalTurinabol),
                        true, (totalDays * 2));
            }

            if (residualWinstrol > 0) {
                winstrolSeries.appendData(new DataPoint(startOfDayResidual, residualWinstrol),
                        true, (totalDays * 2));
            }
            if (totalWinstrol > 0) {
                winstrolSeries.appendData(new DataPoint(endOfDay, totalWinstrol),
                        true, (totalDays * 2));
            }

            // Totals are reset before the next day, since calculateReleases adds to them.
            clearReleases();
            dayOfCycle++;
            workingDateInMillis = Calculator.dayOfCycle(startDate, dayOfCycle).getTime();

        }

        // add series to graph
        if (!anadrolSeries.isEmpty()) {graph.addSeries(anadrolSeries);}
        // Only series holding at least one point are added, so the legend lists just the compounds
        // released during the cycle.
        if (!anavarSeries.isEmpty()) {graph.addSeries(anavarSeries);}
        if (!dianabolSeries.isEmpty()) {graph.addSeries(dianabolSeries);}
        if (!equipoiseSeries.isEmpty()) {graph.addSeries(equipoiseSeries);}
        if (!halotestinSeries.isEmpty()) {graph.addSeries(halotestinSeries);}
        if (!masteronSeries.isEmpty()) {graph.addSeries(masteronSeries);}
        if (!nandroloneSeries.isEmpty()) {graph.addSeries(nandroloneSeries);}
        if (!primobolanSeries.isEmpty()) {graph.addSeries(primobolanSeries);}
        if (!superdrolSeries.isEmpty()) {graph.addSeries(superdrolSeries);}
        if (!testosteroneSeries.isEmpty()) {graph.addSeries(testosteroneSeries);}
        if (!trenboloneSeries.isEmpty()) {graph.addSeries(trenboloneSeries);}
        if (!turinabolSeries.isEmpty()) {graph.addSeries(turinabolSeries);}
        if (!winstrolSeries.isEmpty()) {graph.addSeries(winstrolSeries);}

        // show the legend and date labels on the x axis
        graph.getLegendRenderer().setVisible(true);
        // X values are millisecond timestamps, so this formatter shows them as dates.
        graph.getGridLabelRenderer().setLabelFormatter(new DateAsXAxisLabelFormatter(this));

        // define minimum X value
        graph.getViewport().setMinX(startDate.getTimeInMillis());

        // enable scaling and scrolling
        graph.getViewport().setScalable(true);
        // Together with setScalable, zooming works on both axes.
        graph.getViewport().setScalableY(true);

        // don't round the label values
        graph.getGridLabelRenderer().setHumanRounding(false);
    }

    /**
     * Returns the Cycle received in onCreate, which is passed unchanged to the other screens.
     */
    public Cycle saveCycle() {
        return saveCycle;
    }

}
