package com.wellator.wellator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Shows the compounds scheduled for the date picked on the calendar, and the injection site
 * assigned to that date.
 */
public class ViewScheduleActivity extends AppCompatActivity {

    private static final String TAG = "ViewScheduleActivity";

    ArrayList<Compound> entireCycleCompounds;
    ArrayList<TextView> compoundTextViews = new ArrayList<>();
    Calendar calendar = Calendar.getInstance();
    ArrayList<String> injectionSites;
    HashMap<Date, String> injectionSiteForDate = new HashMap<>();

    Cycle saveCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_schedule);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        saveCycle = intent.getParcelableExtra("saveCycle");
        entireCycleCompounds = saveCycle.getEntireCycleCompoundsList();
        injectionSites = saveCycle.getInjectionSites();

        // Must run before showCompoundsForDay, which reads the site map this fills.
        setInjectionSites();
        // This first pass uses the calendar as created, at the current time. The calendar is
        // synced with the view's date only afterwards.
        showCompoundsForDay();

        CalendarView calendarView = (CalendarView) findViewById(R.id.calendar);
        calendar.setTimeInMillis(calendarView.getDate());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {

                //Remove compounds for the day and update calendar
                LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
                //for loop to remove all textviews added
                for (TextView textView : compoundTextViews) {
                    // Clears the rows added for earlier dates before the new date is drawn.
                    layout.removeView(textView);
                }
                //Set calendar to new date so the proper compounds can be gathered
                calendar.set(year, month, dayOfMonth);
                showCompoundsForDay();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_view_schedule).setVisible(false);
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
                intent = new Intent(this, LoadFileActivity.class);
                intent.putExtra("saveCycle", (Parcelable) saveCycle);
                startActivity(intent);
                break;
            case R.id.action_view_schedule:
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

    private View addDay() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout thisDay = (LinearLayout) inflater.inflate(R.layout.schedule_day, null);
        layout.addView(thisDay);
        return thisDay;
    }

    private void showCompoundsForDay() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

        //Get year, month, and day needed to set calendar to that date to get compounds
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        //Set calendar to start date of the cycle and reset to the month, year, and date of the
        // calendar object that is being shown on screen
        calendar.setTimeInMillis(saveCycle.getStartDateCalendar().getTimeInMillis());
        calendar.set(year, month, day);

        for (Compound compound : entireCycleCompounds) {
            //If the day it lines up with the selected day add it to the view
            if (calendar.getTimeInMillis() == compound.getInjectionDate().getTime()) {
                TextView thisCompound = new TextView(this);
                thisCompound.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                compoundTextViews.add(thisCompound);
                layout.addView(thisCompound);
                thisCompound.setText(compound.toString());
            }
        }
        // Uses the same normalised time, which is also how the site map keys were built.
        setInjectionSite(calendar);

    }

    //Rotates through the selected injection sites, one site per day with an injectable compound
    public void setInjectionSites() {

        // With no sites selected the map stays empty, and no site is shown on any day. Only days
        // from the start onward, in whole calendar days at the start's time of day, get a site.
        if (injectionSites.size() > 0) {
            //Calculate number of days in cycle length and get start date of cycle
            int totalWeeks = saveCycle.getCycleLength();
            Calendar startCalendar = (Calendar) saveCycle.getStartDateCalendar().clone();
            startCalendar.setTimeInMillis(saveCycle.getStartDateInMillis());

            //Index of the next injection site in the injectionSites Array List
            int injectionSiteIndex = 0;
            //Date object that stores the current date instance being used
            Date workingDate;

            // 12 weeks visits days 0 to 83; the end is exclusive.
            for (int dayOfCycle = 0; dayOfCycle < totalWeeks * 7; dayOfCycle++) {
                boolean injectionSiteSet = false;
                // Keys are Date objects, whose equality compares milliseconds, so lookups must
                // produce the same instant. Days are counted as the doses were dated, so daylight
                // saving changes keep them equal.
                workingDate = Calculator.dayOfCycle(startCalendar, dayOfCycle);
                for (Compound compound : entireCycleCompounds) {

                    // At most one site per day. The first qualifying compound in list order claims
                    // it, and later ones on that day are skipped.
                    if (!injectionSiteSet)
                        if (compound.getInjectionDate().getTime() == workingDate.getTime()) {
                            // Only the named compounds use a site, and Primobolan and Winstrol do
                            // so only in their injectable form. Other names fall through without
                            // advancing the rotation.
                            switch (compound.getCompound()) {
                                case "Testosterone":
                                    injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                    injectionSiteSet = true;
                                    injectionSiteIndex++;
                                    break;
                                case "Trenbolone":
                                    injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                    injectionSiteSet = true;
                                    injectionSiteIndex++;
                                    break;
                                case "Equipoise":
                                    injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                    injectionSiteSet = true;
                                    injectionSiteIndex++;
                                    break;
                                case "Primobolan":
                                    if ("Injectable Primobolan".equals(compound.getEster())) {
                                        injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                        injectionSiteSet = true;
                                        injectionSiteIndex++;
                                    }
                                    break;
                                case "Winstrol":
                                    if ("Injectable Winstrol".equals(compound.getEster())) {
                                        injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                        injectionSiteSet = true;
                                        injectionSiteIndex++;
                                    }
                                    break;
                                case "Nandrolone":
                                    injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                    injectionSiteSet = true;
                                    injectionSiteIndex++;
                                    break;
                                case "Masteron":
                                    injectionSiteForDate.put(workingDate, injectionSites.get(injectionSiteIndex));
                                    injectionSiteSet = true;
                                    injectionSiteIndex++;
                                    break;

                            }
                        }
                }
                // Wraps after each day so the next get stays in range. With sites A, B, C,
                // successive injection days get A, B, C, A; days without one do not advance.
                if (injectionSiteIndex >= injectionSites.size())
                    injectionSiteIndex = 0;

            }
        }
    }

    private void setInjectionSite(Calendar calendar) {

        TextView injectionSiteLabel = (TextView) findViewById(R.id.injection_site_label);
        TextView injectionSiteTextView = (TextView) findViewById(R.id.injection_site_text);

        Date selectedDate = calendar.getTime();
        if (injectionSiteForDate.containsKey(selectedDate)) {
            injectionSiteLabel.setVisibility(TextView.VISIBLE);
            String injectionSiteString = injectionSiteForDate.get(selectedDate);
            injectionSiteTextView.setText(injectionSiteString);
        } else {
            injectionSiteTextView.setText("");
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between dates.
            injectionSiteLabel.setVisibility(TextView.INVISIBLE);
        }

    }
}
