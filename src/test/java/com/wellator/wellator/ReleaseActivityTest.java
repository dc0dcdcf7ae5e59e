/*
 * Plans a two-compound cycle and opens the release screen with the intent its Plot menu item
 * starts. It checks the active amounts listed for a chosen date, the graph series, and what
 * tapping a graph point does. Each amount is the sum of Calculator's half-life decay of the active
 * dose over the doses given on or before that date, with age measured in days from the injection
 * time. Two tests set a New York default zone so that a spring-forward clock change falls between
 * doses.
 */
package com.wellator.wellator;

import static com.wellator.wellator.Screens.cycleIn;
import static com.wellator.wellator.Screens.fill;
import static com.wellator.wellator.Screens.idle;
import static com.wellator.wellator.Screens.next;
import static com.wellator.wellator.Screens.pickDate;
import static com.wellator.wellator.Screens.plan;
import static com.wellator.wellator.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReleaseActivityTest {

    /**
     * Plots a 2-week cycle from a day of 2027: Testosterone Enanthate 250 mg on days 0 and 7
     * (175 mg active, half-life 4.5 days) and Anavar 20 mg on days 0 to 6 (half-life .4167 days).
     */
    private static ReleaseActivity plotted(int month, int dayOfMonth) {
        // plan(1) gives a 2-week cycle, whose start date is chosen next.
        AddCycleActivity plan = plan(1);
        plan.findViewById(R.id.cycle_start_date).performClick();
        pickDate(2027, month, dayOfMonth);
        fill(row(plan, 0), 9, 2, "250", 6, 0, 1);
        plan.findViewById(R.id.add_compound_button).performClick();
        idle();
        // Anavar (position 1) 20 mg every day in week 1, as the second row.
        fill(row(plan, 1), 1, 0, "20", 0, 0, 0);
        shadowOf(plan).clickMenuItem(R.id.action_plot_cycle);
        return Robolectric.buildActivity(ReleaseActivity.class, next(plan, ReleaseActivity.class)).setup().get();
    }

    /**
     * Gives the date label followed by each listed amount, all joined with '|'.
     */
    private static String shown(ReleaseActivity activity) {
        ListView list = activity.findViewById(R.id.release_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(list.getItemAtPosition(i)).append('|');
        }
        return ((TextView) activity.findViewById(R.id.date_view)).getText() + "|" + rows;
    }

    @Test
    public void listsAndPlotsTheAmounts() {
        ReleaseActivity activity = plotted(Calendar.JANUARY, 4);
        // Before any date is picked, the label shows today.
        Calendar today = Calendar.getInstance();
        assertEquals(Calculator.getMonthForInt(today.get(Calendar.MONTH)) + " " + today.get(Calendar.DAY_OF_MONTH)
                + ", " + today.get(Calendar.YEAR), ((TextView) activity.findViewById(R.id.date_view)).getText().toString());

        // Day 2: 175 x 0.5^(2/4.5); 20 x (0.5^(2/.4167) + 0.5^(1/.4167) + 1).
        activity.findViewById(R.id.date_view).performClick();
        pickDate(2027, Calendar.JANUARY, 6);
        // Only doses already given count. On January 6, Anavar's doses for days 3 to 6 are still
        // ahead, leaving ages 2, 1 and 0, with Anavar counting its full 20 mg as active.
        assertEquals("January 6, 2027|Anavar: 24.51 mg|Testosterone: 128.60 mg|", shown(activity));
        // Day 8: 175 x (0.5^(8/4.5) + 0.5^(1/4.5)); Anavar from ages 2 to 8.
        activity.findViewById(R.id.date_view).performClick();
        pickDate(2027, Calendar.JANUARY, 12);
        assertEquals("January 12, 2027|Anavar: 0.89 mg|Testosterone: 201.05 mg|", shown(activity));

        GraphView graph = activity.findViewById(R.id.graph);
        // One series per compound, in the same order as the list.
        assertEquals(2, graph.getSeries().size());
        assertEquals("Anavar", graph.getSeries().get(0).getTitle());
        assertEquals("Testosterone", graph.getSeries().get(1).getTitle());
        assertFalse(graph.getSeries().get(1).isEmpty());

        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_plot_cycle).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_edit_cycle);
        // The edit screen gets all 9 doses: 2 Testosterone and 7 Anavar.
        assertEquals(9, cycleIn(next(activity, AddCycleActivity.class)).getEntireCycleCompoundsList().size());
    }

    @Test
    public void tappingAPointShowsItsAmountAndDay() {
        ReleaseActivity activity = plotted(Calendar.JANUARY, 4);
        // Series 1 is Testosterone. Its x values are epoch milliseconds, so the second dose sits
        // at the start plus 7 days.
        Series<?> testosterone = ((GraphView) activity.findViewById(R.id.graph)).getSeries().get(1);
        long dayOfSecondShot = activity.saveCycle().getStartDateInMillis() + 7 * 86400000L;
        DataPointInterface point = null;
        DataPointInterface residual = null;
        for (Iterator<?> points = testosterone.getValues(0, Double.MAX_VALUE); points.hasNext(); ) {
            DataPointInterface p = (DataPointInterface) points.next();
            if (p.getX() == dayOfSecondShot) {
                point = p;
            } else if (p.getX() == dayOfSecondShot - 8640000L) {
                residual = p;
            }
        }
        // The listener is read from the series field by reflection and called directly with the
        // chosen point.
        OnDataPointTapListener listener = ReflectionHelpers.getField(testosterone, "mOnDataPointTapListener");
        listener.onTap(testosterone, point);

        // 175 x (0.5^(7/4.5) + 1); Anavar from ages 1 to 7.
        assertEquals("Testosterone: 234.53mg", ShadowToast.getTextOfLatestToast());
        // The tap also moves the date to the point's day, January 11, and refreshes the list.
        assertEquals("January 11, 2027|Anavar: 4.68 mg|Testosterone: 234.53 mg|", shown(activity));

        // A residual point sits before the shot; picking that day again counts the shot.
        listener.onTap(testosterone, residual);
        activity.findViewById(R.id.date_view).performClick();
        pickDate(2027, Calendar.JANUARY, 11);
        // After tapping the residual point, picking January 11 again through the picker lists the
        // full amount, including the day-7 dose.
        assertEquals("January 11, 2027|Anavar: 4.68 mg|Testosterone: 234.53 mg|", shown(activity));
    }

    @Test
    public void aShotAfterAClockChangeIsPlottedOnItsDay() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole JVM, hence the restore in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Clocks go forward on March 14, between the two shots.
            ReleaseActivity activity = plotted(Calendar.MARCH, 8);
            // Index 1 is Testosterone's second dose, as entries keep row order.
            long secondShot = activity.saveCycle().getEntireCycleCompoundsList().get(1).getInjectionDate().getTime();
            Series<?> testosterone = ((GraphView) activity.findViewById(R.id.graph)).getSeries().get(1);
            double plotted = 0;
            for (Iterator<?> points = testosterone.getValues(0, Double.MAX_VALUE); points.hasNext(); ) {
                DataPointInterface p = (DataPointInterface) points.next();
                // The plotted value must sit at the dose's own timestamp, which keeps the start's
                // time of day across the change. That leaves the first dose 7 days less an hour
                // old, because getAge divides elapsed milliseconds by a 24-hour day.
                if (p.getX() == secondShot) {
                    plotted = p.getY();
                }
            }
            // 175 x (0.5^(7/4.5) + 1), less the hour that the day lost.
            assertEquals(175 * (Math.pow(0.5, (7 - 1 / 24.0) / 4.5) + 1), plotted, 1e-9);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
