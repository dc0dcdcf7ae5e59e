package com.wellator.wellator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the screen tests do as a person would: pick list entries and dates, and follow the screen
 * that opens next.
 */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /** Sets the date on the picker that the screen has just opened and presses OK. */
    static void pickDate(int year, int month, int dayOfMonth) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, dayOfMonth);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static View row(AddCycleActivity activity, int index) {
        return ((LinearLayout) activity.findViewById(R.id.compound_panel)).getChildAt(index);
    }

    /** Fills a row: compound, ester, dose ("" leaves it blank), frequency, from and to positions. */
    static void fill(View row, int compound, int ester, String dose, int frequency, int from, int to) {
        pick((Spinner) row.findViewById(R.id.compound_spinner), compound);
        pick((Spinner) row.findViewById(R.id.ester_spinner), ester);
        EditText doseField = row.findViewById(R.id.dose_field);
        doseField.setText(dose);
        doseField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pick((Spinner) row.findViewById(R.id.frequency_spinner), frequency);
        pick((Spinner) row.findViewById(R.id.from_week_spinner), from);
        pick((Spinner) row.findViewById(R.id.to_week_spinner), to);
    }

    /** The launcher screen with a cycle from January 4, 2027 of lengthPosition + 1 weeks. */
    static ActivityController<AddCycleActivity> planning(int lengthPosition) {
        ActivityController<AddCycleActivity> controller = Robolectric.buildActivity(AddCycleActivity.class).setup();
        controller.get().findViewById(R.id.cycle_start_date).performClick();
        pickDate(2027, java.util.Calendar.JANUARY, 4);
        pick((Spinner) controller.get().findViewById(R.id.cycle_length_spinner), lengthPosition);
        return controller;
    }

    static AddCycleActivity plan(int lengthPosition) {
        return planning(lengthPosition).get();
    }

    /** Chooses a day on the calendar, telling its listener as a tap on that day does. */
    static void chooseDay(CalendarView calendar, int year, int month, int dayOfMonth) {
        Object delegate = ReflectionHelpers.getField(calendar, "mDelegate");
        CalendarView.OnDateChangeListener listener = ReflectionHelpers.getField(delegate, "mOnDateChangeListener");
        listener.onSelectedDayChange(calendar, year, month, dayOfMonth);
        idle();
    }

    static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return intent;
    }

    static Cycle cycleIn(Intent intent) {
        return intent.getParcelableExtra("saveCycle");
    }
}
