/*
 * Drives the cycle-details screen, which lists the doses on one chosen date and lets doses be
 * added or removed there. details plans a cycle on the planning screen, takes the intent that
 * screen starts, and builds the details screen from it. The tests then read the list through
 * shown, and the edited cycle from the intents this screen starts.
 */
package com.wellator.wellator;

import static com.wellator.wellator.Screens.cycleIn;
import static com.wellator.wellator.Screens.fill;
import static com.wellator.wellator.Screens.idle;
import static com.wellator.wellator.Screens.next;
import static com.wellator.wellator.Screens.pick;
import static com.wellator.wellator.Screens.pickDate;
import static com.wellator.wellator.Screens.plan;
import static com.wellator.wellator.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddGearActivityTest {

    /** Plans Testosterone Enanthate 250 mg every 7 days for 2 weeks from January 4, 2027, and opens the details. */
    private static ActivityController<AddGearActivity> details() {
        AddCycleActivity plan = plan(1);
        // Weeks 1 to 2 every 7 days give doses on days 0 and 7, which are January 4 and 11.
        fill(row(plan, 0), 9, 2, "250", 6, 0, 1);
        plan.findViewById(R.id.cycle_details_button).performClick();
        ActivityController<AddGearActivity> controller =
                Robolectric.buildActivity(AddGearActivity.class, next(plan, AddGearActivity.class)).setup();
        idle();
        return controller;
    }

    /**
     * Joins each list item's text with '|'. A compound's text ends in a space, hence "250 mg |",
     * and an empty list gives "".
     */
    private static String shown(AddGearActivity activity) {
        ListView list = activity.findViewById(R.id.compounds_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(list.getItemAtPosition(i)).append('|');
        }
        return rows.toString();
    }

    @Test
    public void browsesAddsRemovesAndCalculates() {
        AddGearActivity activity = details().get();
        assertEquals("January 4, 2027", ((TextView) activity.findViewById(R.id.date_view)).getText().toString());
        assertEquals("Testosterone - Enanthate 250 mg |", shown(activity));

        activity.findViewById(R.id.date_view).performClick();
        // January 12 is day 8, when nothing is scheduled.
        pickDate(2027, Calendar.JANUARY, 12);
        assertEquals("", shown(activity));
        pick((Spinner) activity.findViewById(R.id.compound_spinner), 1);
        // Without a dose, the add is refused with a toast and the list stays empty.
        activity.findViewById(R.id.add_button).performClick();
        assertEquals("Enter a dose in whole mg", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(activity));
        ((EditText) activity.findViewById(R.id.dose_field)).setText("20");
        activity.findViewById(R.id.add_button).performClick();
        assertEquals("Anavar - Anavar 20 mg |", shown(activity));

        activity.findViewById(R.id.date_view).performClick();
        // Day 7 shows the second Testosterone dose, and clicking that item removes it.
        pickDate(2027, Calendar.JANUARY, 11);
        assertEquals("Testosterone - Enanthate 250 mg |", shown(activity));
        shadowOf((ListView) activity.findViewById(R.id.compounds_list)).performItemClick(0);
        assertEquals("", shown(activity));

        activity.findViewById(R.id.calculate_button).performClick();
        Intent release = next(activity, ReleaseActivity.class);
        Cycle cycle = cycleIn(release);
        // The starting 2 doses, plus Anavar, less the removed day-7 dose, leave Testosterone on
        // day 0 and Anavar second.
        assertEquals(2, cycle.getEntireCycleCompoundsList().size());
        assertEquals("Anavar", cycle.getEntireCycleCompoundsList().get(1).getCompound());
        assertEquals(20, cycle.getEntireCycleCompoundsList().get(1).getDose());
        // The release screen accepts the handed-on intent rather than finishing.
        assertFalse(Robolectric.buildActivity(ReleaseActivity.class, release).setup().get().isFinishing());
    }

    @Test
    public void browsingLeavesTheCycleStartWhereItWas() {
        ActivityController<AddGearActivity> controller = details();
        controller.get().findViewById(R.id.date_view).performClick();
        // Picking January 20 only changes which day is browsed; the cycle handed on still starts
        // on the 4th, both before and after recreation.
        pickDate(2027, Calendar.JANUARY, 20);
        shadowOf(controller.get()).clickMenuItem(R.id.action_edit_cycle);
        Calendar start = cycleIn(next(controller.get(), AddCycleActivity.class)).getStartDateCalendar();
        assertEquals(4, start.get(Calendar.DAY_OF_MONTH));

        // Recreated, as after a rotation, it still hands the cycle on.
        controller.recreate();
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_plot_cycle);
        start = cycleIn(next(controller.get(), ReleaseActivity.class)).getStartDateCalendar();
        assertEquals(4, start.get(Calendar.DAY_OF_MONTH));
    }
}
