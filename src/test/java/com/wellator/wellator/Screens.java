package com.wellator.wellator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.robolectric.shadows.ShadowDialog;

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
