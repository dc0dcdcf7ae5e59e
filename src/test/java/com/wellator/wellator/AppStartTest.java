/*
 * Resolves the package's launch intent through the manifest, starts whatever activity it names,
 * and checks that this is a fresh planning screen. That means today's date as the start, one
 * compound row, and a cycle-length list of weeks 1 to 52.
 */
package com.wellator.wellator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Starts the app as a launcher would: the manifest's launcher intent opens a new cycle.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensANewCycle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AddCycleActivity.class.getName(), launch.getComponent().getClassName());

        // The class comes from the intent, so the test follows the manifest rather than naming the
        // screen itself.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launched, launch).setup().get();

        Calendar today = Calendar.getInstance();
        // The expected label uses the same zero-based month lookup, in the form "January 4, 2027".
        String expected = Calculator.getMonthForInt(today.get(Calendar.MONTH)) + " "
                + today.get(Calendar.DAY_OF_MONTH) + ", " + today.get(Calendar.YEAR);
        assertEquals(expected, ((TextView) activity.findViewById(R.id.cycle_start_date)).getText().toString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.compound_panel)).getChildCount());

        Spinner weeks = activity.findViewById(R.id.cycle_length_spinner);
        // The list has 52 entries, running from 1 at position 0 to 52 at position 51, so a
        // position is always one less than its week count.
        assertEquals(52, weeks.getCount());
        assertEquals(1, weeks.getItemAtPosition(0));
        assertEquals(52, weeks.getItemAtPosition(51));
        assertFalse(activity.isFinishing());
    }
}
