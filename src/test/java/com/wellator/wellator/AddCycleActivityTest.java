/*
 * Drives the cycle-planning screen through Robolectric. plannedScreen fills two compound rows. The
 * tests then read the resulting Cycle, either from saveCycle or from the intents the screen
 * starts. daysOf turns each stored injection date into a whole-day offset from the cycle start.
 * Spinner choices are made by position, so each asserted week and day follows from the list
 * contents. For example, cycle-length position 7 is an 8-week cycle, and frequency position 6
 * doses every 7 days.
 */
package com.wellator.wellator;

import static com.wellator.wellator.Screens.cycleIn;
import static com.wellator.wellator.Screens.fill;
import static com.wellator.wellator.Screens.idle;
import static com.wellator.wellator.Screens.next;
import static com.wellator.wellator.Screens.pick;
import static com.wellator.wellator.Screens.planning;
import static com.wellator.wellator.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddCycleActivityTest {

    /**
     * Milliseconds in a 24-hour day. daysOf divides by it with long division, so an offset is cut
     * down to whole days.
     */
    private static final long DAY = 86400000L;

    private static Spinner spinner(View row, int id) {
        return row.findViewById(id);
    }

    /**
     * The starting point for the tests that begin from a planned screen. It sets up an 8-week
     * cycle with Testosterone over weeks 2 to 4 and Anavar over week 1, giving 3 + 7 = 10
     * scheduled doses. It returns the controller rather than the activity so that restoresTheRows
     * can recreate it.
     */
    private static ActivityController<AddCycleActivity> plannedScreen() {
        ActivityController<AddCycleActivity> controller = planning(7);
        AddCycleActivity activity = controller.get();
        // Testosterone Enanthate 250 mg every 7 days, weeks 2 to 4.
        fill(row(activity, 0), 9, 2, "250", 6, 1, 2);
        // The new row must be added, and idle run, before row(activity, 1) is filled below.
        activity.findViewById(R.id.add_compound_button).performClick();
        idle();
        // Anavar with a blank dose every day in week 1.
        fill(row(activity, 1), 1, 0, "", 0, 0, 0);
        return controller;
    }

    /**
     * Collects, in list order, each dose of the named compound as whole days after the cycle
     * start. For example, 14 days and 3 hours gives 14, while a gap of 7 days less an hour, as
     * across a spring-forward clock change, gives 6.
     */
    private static List<Long> daysOf(Cycle cycle, String compound) {
        long start = cycle.getStartDateInMillis();
        List<Long> days = new ArrayList<>();
        for (Compound c : cycle.getEntireCycleCompoundsList()) {
            if (c.getCompound().equals(compound)) {
                days.add((c.getInjectionDate().getTime() - start) / DAY);
            }
        }
        return days;
    }

    @Test
    public void plansACycleThroughTheScreen() {
        AddCycleActivity activity = plannedScreen().get();
        assertEquals("January 4, 2027", ((TextView) activity.findViewById(R.id.cycle_start_date)).getText().toString());
        // Testosterone shows its ester list while the Anavar row hides it; INVISIBLE still keeps
        // the view's space in the layout.
        assertEquals(View.VISIBLE, spinner(row(activity, 0), R.id.ester_spinner).getVisibility());
        assertEquals(View.INVISIBLE, spinner(row(activity, 1), R.id.ester_spinner).getVisibility());
        // The to-week list starts at the from week, week 2, so position 1 holds week 3.
        assertEquals(3, spinner(row(activity, 0), R.id.to_week_spinner).getItemAtPosition(1));

        // A third row, deleted again, leaves nothing behind.
        activity.findViewById(R.id.add_compound_button).performClick();
        idle();
        // Deleting the third row must drop it from the cycle as well, which the counts of two rows
        // and ten doses below confirm.
        row(activity, 2).findViewById(R.id.delete_button).performClick();

        Cycle cycle = activity.saveCycle();
        Calendar start = cycle.getStartDateCalendar();
        assertEquals(2027, start.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, start.get(Calendar.MONTH));
        assertEquals(4, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, cycle.getCycleLength());
        assertEquals(2, cycle.getCompoundsList().size());
        // Ten doses: Testosterone on days 7, 14 and 21 (every 7 days within weeks 2 to 4, which
        // end on day 27), plus Anavar on each of days 0 to 6.
        assertEquals(10, cycle.getEntireCycleCompoundsList().size());
        assertEquals(List.of(7L, 14L, 21L), daysOf(cycle, "Testosterone"));
        assertEquals(List.of(0L, 1L, 2L, 3L, 4L, 5L, 6L), daysOf(cycle, "Anavar"));
        // The list keeps row order, not date order. The three Testosterone doses come first, so
        // index 3 is the first Anavar dose even though Anavar starts earlier.
        Compound test = cycle.getEntireCycleCompoundsList().get(0);
        assertEquals("Enanthate", test.getEster());
        assertEquals(250, test.getDose());
        // The blank Anavar dose is stored as 0.
        assertEquals(0, cycle.getEntireCycleCompoundsList().get(3).getDose());
    }

    @Test
    public void handsTheCycleOn() {
        AddCycleActivity activity = plannedScreen().get();
        // Each button and menu item below should start the named screen carrying the same cycle.
        // next gives the intent started toward that screen, and cycleIn gives the Cycle it
        // carries.
        activity.findViewById(R.id.cycle_details_button).performClick();
        assertEquals(10, cycleIn(next(activity, AddGearActivity.class)).getEntireCycleCompoundsList().size());
        activity.findViewById(R.id.injection_sites_button).performClick();
        next(activity, InjectionSiteActivity.class);

        // Edit Cycle is hidden on this screen, while each remaining menu item opens another
        // screen.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_edit_cycle).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_plot_cycle);
        Cycle plotted = cycleIn(next(activity, ReleaseActivity.class));
        assertEquals(List.of(7L, 14L, 21L), daysOf(plotted, "Testosterone"));
        shadowOf(activity).clickMenuItem(R.id.action_save_cycle);
        next(activity, SaveCycleActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_load_cycle);
        next(activity, LoadFileActivity.class);
        shadowOf(activity).clickMenuItem(R.id.action_view_schedule);
        next(activity, ViewScheduleActivity.class);
    }

    @Test
    public void weekListsFollowTheCycleAndExpansionStepsByFrequency() {
        // A fresh screen with its default single row, built without plannedScreen.
        AddCycleActivity activity = Robolectric.buildActivity(AddCycleActivity.class).setup().get();
        View row = row(activity, 0);
        // Cycle-length position 5 is 6 weeks, so the from-week list offers weeks 1 to 6.
        pick((Spinner) activity.findViewById(R.id.cycle_length_spinner), 5);
        assertEquals(6, spinner(row, R.id.from_week_spinner).getCount());
        // A shorter cycle rebuilds the week lists, and the to list starts at the from week.
        pick((Spinner) activity.findViewById(R.id.cycle_length_spinner), 3);
        assertEquals(4, spinner(row, R.id.from_week_spinner).getCount());
        pick(spinner(row, R.id.from_week_spinner), 2);
        // Choosing week 3 in a 4-week cycle leaves weeks 3 and 4 in the to list.
        assertEquals(2, spinner(row, R.id.to_week_spinner).getCount());
        assertEquals(3, spinner(row, R.id.to_week_spinner).getItemAtPosition(0));

        // Every 3 days from week 3 to week 4: days 14, 17, 20, 23, 26.
        fill(row, 0, 0, "50", 2, 2, 1);
        // Anadrol at frequency position 2 doses every 3 days, from week 3 (position 2) to week 4
        // (position 1 of the shortened to list). Week 3 begins on day 14 and week 4 ends on day
        // 27.
        assertEquals(List.of(14L, 17L, 20L, 23L, 26L), daysOf(activity.saveCycle(), "Anadrol"));
    }

    @Test
    public void choicesMadeAfterHandingOnAreKept() {
        AddCycleActivity activity = plannedScreen().get();
        // The cycle is handed on first; the assertions that follow show that later changes still
        // take effect on this screen.
        activity.findViewById(R.id.cycle_details_button).performClick();
        View first = row(activity, 0);
        // Masteron has two esters, fewer than the saved Enanthate's position among Testosterone's.
        pick(spinner(first, R.id.compound_spinner), 5);
        // The ester choice survives even though its saved position 2 lies past the end of a
        // two-item list.
        assertEquals("Enanthate", spinner(first, R.id.ester_spinner).getSelectedItem());
        // From week 8 leaves a to list of one week.
        pick(spinner(first, R.id.from_week_spinner), 7);
        assertEquals(8, spinner(first, R.id.to_week_spinner).getSelectedItem());
        // A 1-week cycle puts both rows in week 1.
        pick((Spinner) activity.findViewById(R.id.cycle_length_spinner), 0);
        assertEquals(1, spinner(first, R.id.to_week_spinner).getSelectedItem());
        // Both rows now fall in week 1. Testosterone every 7 days gives only day 0, and daily
        // Anavar gives days 0 to 6, so 1 + 7 = 8 doses.
        assertEquals(8, activity.saveCycle().getEntireCycleCompoundsList().size());
    }

    /**
     * Checks that a rebuilt screen shows plannedScreen's choices. blankDose is the text expected
     * in Anavar's dose field, which depends on how the screen was rebuilt.
     */
    private static void assertRows(AddCycleActivity activity, String blankDose) {
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.compound_panel)).getChildCount());
        // Position 7 is the 8-week cycle.
        assertEquals(7, ((Spinner) activity.findViewById(R.id.cycle_length_spinner)).getSelectedItemPosition());
        View first = row(activity, 0);
        assertEquals("Testosterone", spinner(first, R.id.compound_spinner).getSelectedItem());
        assertEquals("Enanthate", spinner(first, R.id.ester_spinner).getSelectedItem());
        assertEquals("250", ((EditText) first.findViewById(R.id.dose_field)).getText().toString());
        assertEquals(6, spinner(first, R.id.frequency_spinner).getSelectedItemPosition());
        assertEquals(2, spinner(first, R.id.from_week_spinner).getSelectedItem());
        assertEquals(4, spinner(first, R.id.to_week_spinner).getSelectedItem());
        View second = row(activity, 1);
        assertEquals("Anavar", spinner(second, R.id.compound_spinner).getSelectedItem());
        assertEquals(blankDose, ((EditText) second.findViewById(R.id.dose_field)).getText().toString());
        assertEquals(1, spinner(second, R.id.to_week_spinner).getSelectedItem());
        assertEquals(10, activity.saveCycle().getEntireCycleCompoundsList().size());
    }

    @Test
    public void restoresTheRows() {
        // Covers both ways a screen is rebuilt: recreating the same controller, and starting a new
        // screen with the cycle parcelled under the "saveCycle" extra.
        ActivityController<AddCycleActivity> controller = plannedScreen();

        // Recreated, as after a rotation.
        controller.recreate();
        idle();
        assertRows(controller.get(), "");
        assertEquals("January 4, 2027", ((TextView) controller.get().findViewById(R.id.cycle_start_date)).getText().toString());

        // Handed in by another screen's Edit Cycle, where a blank dose shows as 0.
        Intent edit = new Intent().putExtra("saveCycle", (android.os.Parcelable) controller.get().saveCycle());
        AddCycleActivity edited = Robolectric.buildActivity(AddCycleActivity.class, edit).setup().get();
        idle();
        assertRows(edited, "0");
    }
}
