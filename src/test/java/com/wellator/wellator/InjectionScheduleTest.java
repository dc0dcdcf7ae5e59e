/*
 * Follows a cycle from the planning screen to the injection-site and schedule screens. It checks
 * that ticked sites are kept and that the schedule rotates them over the dosing days. ticked plans
 * Testosterone from a chosen start date with two sites ticked, and day picks a calendar date and
 * renders what the schedule lists. One test builds a Cycle by hand to check that only the
 * injectable Winstrol ester is given a site.
 */
package com.wellator.wellator;

import static com.wellator.wellator.Screens.chooseDay;
import static com.wellator.wellator.Screens.fill;
import static com.wellator.wellator.Screens.next;
import static com.wellator.wellator.Screens.pickDate;
import static com.wellator.wellator.Screens.plan;
import static com.wellator.wellator.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class InjectionScheduleTest {

    /**
     * Builds and sets up the screen from the given intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static CheckBox site(InjectionSiteActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** The doses listed for a day and its site, or "-" where none is shown. */
    private static String day(ViewScheduleActivity activity, int month, int dayOfMonth) {
        chooseDay((CalendarView) activity.findViewById(R.id.calendar), 2027, month, dayOfMonth);
        LinearLayout rows = activity.findViewById(R.id.layout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i)).getText()).append('|');
        }
        // The site text counts only while its label is visible. A day with doses but no site ends
        // in "-", and a day with nothing reads just "-".
        boolean labelShown = activity.findViewById(R.id.injection_site_label).getVisibility() == View.VISIBLE;
        return shown + (labelShown ? ((TextView) activity.findViewById(R.id.injection_site_text)).getText().toString() : "-");
    }

    /** Testosterone Enanthate 250 mg at a frequency position for 2 weeks from a day of 2027, with two sites ticked. */
    private static InjectionSiteActivity ticked(int month, int dayOfMonth, int frequency) {
        AddCycleActivity plan = plan(1);
        plan.findViewById(R.id.cycle_start_date).performClick();
        pickDate(2027, month, dayOfMonth);
        // plan(1) gives a 2-week cycle, here with Testosterone Enanthate 250 mg at the given
        // frequency position over weeks 1 and 2.
        fill(row(plan, 0), 9, 2, "250", frequency, 0, 1);
        plan.findViewById(R.id.injection_sites_button).performClick();
        InjectionSiteActivity sites = open(InjectionSiteActivity.class, next(plan, InjectionSiteActivity.class));
        // Two sites are ticked, and the schedule should alternate between them.
        site(sites, R.id.left_glute).performClick();
        site(sites, R.id.right_delt).performClick();
        return sites;
    }

    @Test
    public void ticksComeBackWithTheCycle() {
        InjectionSiteActivity sites = ticked(Calendar.JANUARY, 4, 2);
        shadowOf(sites).clickMenuItem(R.id.action_edit_cycle);
        AddCycleActivity edit = open(AddCycleActivity.class, next(sites, AddCycleActivity.class));
        edit.findViewById(R.id.injection_sites_button).performClick();
        InjectionSiteActivity again = open(InjectionSiteActivity.class, next(edit, InjectionSiteActivity.class));

        assertTrue(site(again, R.id.left_glute).isChecked());
        assertTrue(site(again, R.id.right_delt).isChecked());
        assertFalse(site(again, R.id.right_glute).isChecked());
        // The sites come back as a list of their names, in this order.
        assertEquals(Arrays.asList("Left Glute", "Right Delt"), again.saveCycle().getInjectionSites());
    }

    @Test
    public void scheduleListsEachDayAndRotatesTheSites() {
        InjectionSiteActivity sites = ticked(Calendar.JANUARY, 4, 2);
        shadowOf(sites).clickMenuItem(R.id.action_view_schedule);
        ViewScheduleActivity schedule = open(ViewScheduleActivity.class, next(sites, ViewScheduleActivity.class));

        String dose = "Testosterone - Enanthate 250 mg |";
        // Frequency position 2 is every 3 days. Doses therefore fall on days 0, 3, 6 and 9
        // (January 4, 7, 10 and 13), taking Left Glute and Right Delt in turn, and January 5 has
        // none.
        assertEquals(dose + "Left Glute", day(schedule, Calendar.JANUARY, 4));
        assertEquals("-", day(schedule, Calendar.JANUARY, 5));
        assertEquals(dose + "Right Delt", day(schedule, Calendar.JANUARY, 7));
        assertEquals(dose + "Left Glute", day(schedule, Calendar.JANUARY, 10));
        assertEquals(dose + "Right Delt", day(schedule, Calendar.JANUARY, 13));
    }

    @Test
    public void dayAfterAClockChangeKeepsItsDoseAndSite() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, so it is set for this test only and
        // restored in finally whatever the outcome.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Every 7 days from March 8; clocks go forward on March 14.
            InjectionSiteActivity sites = ticked(Calendar.MARCH, 8, 6);
            shadowOf(sites).clickMenuItem(R.id.action_view_schedule);
            ViewScheduleActivity schedule = open(ViewScheduleActivity.class, next(sites, ViewScheduleActivity.class));
            // March 15 is day 7, the second dose, so it takes the second site even though it comes
            // an hour short of 7 full days after the first.
            assertEquals("Testosterone - Enanthate 250 mg |Right Delt", day(schedule, Calendar.MARCH, 15));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void onlyInjectableWinstrolTakesASite() {
        // A hand-built cycle with no dose set, hence 0 mg. Position 0 is a 1-week cycle, and two
        // sites are offered.
        Calendar start = Calendar.getInstance();
        start.set(2027, Calendar.JANUARY, 4);
        Compound injectable = new Compound("Winstrol");
        injectable.setEster("Injectable Winstrol");
        injectable.setInjectionDate(start.getTime());
        Compound oral = new Compound("Winstrol");
        oral.setEster("Oral Winstrol");
        oral.setInjectionDate(new Date(start.getTimeInMillis() + 86400000L));
        Cycle cycle = new Cycle();
        cycle.setDate(start);
        cycle.setCycleLengthSelectionPos(0);
        cycle.setEntireCycleCompoundsList(new ArrayList<>(Arrays.asList(injectable, oral)));
        cycle.setInjectionSites(new ArrayList<>(Arrays.asList("Left Quad", "Right Quad")));

        ViewScheduleActivity schedule = open(ViewScheduleActivity.class, new Intent().putExtra("saveCycle", (Parcelable) cycle));
        // The injectable dose on January 4 takes the first site.
        assertEquals("Winstrol - Injectable Winstrol 0 mg |Left Quad", day(schedule, Calendar.JANUARY, 4));
        // The oral dose the next day is listed with no site.
        assertEquals("Winstrol - Oral Winstrol 0 mg |-", day(schedule, Calendar.JANUARY, 5));
    }
}
