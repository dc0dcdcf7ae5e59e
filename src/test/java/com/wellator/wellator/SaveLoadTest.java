/*
 * Drives the save, load and delete flows of saved cycles through the real screens under
 * Robolectric, using the Screens helpers to plan a one-week cycle and follow each started
 * activity. Each test plans a cycle, opens the save screen from the planning menu, and either
 * saves under a name or moves on to the load screen from the save screen's menu. Saved cycles are
 * checked as files in the app's files directory and as names in the screen lists. Toast text and
 * the intent passed on to ReleaseActivity show whether each step worked.
 */
package com.wellator.wellator;

import static com.wellator.wellator.Screens.cycleIn;
import static com.wellator.wellator.Screens.fill;
import static com.wellator.wellator.Screens.idle;
import static com.wellator.wellator.Screens.next;
import static com.wellator.wellator.Screens.plan;
import static com.wellator.wellator.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

    /**
     * Builds the screen through setup with the given intent, then idles the main looper so any
     * work the screen posted has run before a test reads its views.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Plans a 1-week cycle of one compound (a spinner position) and opens its Save screen. */
    private static SaveCycleActivity saveScreen(int compound) {
        // Position 0 of the length spinner gives a one-week cycle, so only row 0 of the compound
        // panel needs filling.
        AddCycleActivity plan = plan(0);
        fill(row(plan, 0), compound, 0, "100", 0, 0, 0);
        // The menu item starts SaveCycleActivity; next checks the started class, and its intent is
        // reused so the save screen receives the planned cycle.
        shadowOf(plan).clickMenuItem(R.id.action_save_cycle);
        return open(SaveCycleActivity.class, next(plan, SaveCycleActivity.class));
    }

    /**
     * Returns the cycle the save screen sends on to ReleaseActivity under the "saveCycle" extra,
     * so a later load can be compared with what was saved.
     */
    private static Cycle save(int compound, String name) {
        SaveCycleActivity save = saveScreen(compound);
        ((EditText) save.findViewById(R.id.file_name_field)).setText(name);
        save.findViewById(R.id.save_button).performClick();
        assertEquals("Cycle \"" + name + "\" Saved", ShadowToast.getTextOfLatestToast());
        return cycleIn(next(save, ReleaseActivity.class));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        // Natural-order sorting keeps assertions independent of the order the screen lists its
        // files in.
        names.sort(null);
        return names;
    }

    private static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing name fails the test here rather than yielding a position that a click would
        // then use.
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Files saved earlier in the same test stay in the files directory, so they appear in the list
     * this screen shows.
     */
    private static LoadFileActivity loadScreen() {
        SaveCycleActivity save = saveScreen(0);
        shadowOf(save).clickMenuItem(R.id.action_load_cycle);
        return open(LoadFileActivity.class, next(save, LoadFileActivity.class));
    }

    @Test
    public void savesCyclesUnderTheirNames() {
        save(9, "bulk");
        save(1, "cut");

        SaveCycleActivity save = saveScreen(0);
        ListView saved = save.findViewById(R.id.files_list);
        assertEquals(Arrays.asList("bulk", "cut"), names(saved));
        // Tapping a listed name should copy it into the name field, ready to save over that file.
        shadowOf(saved).performItemClick(positionOf(saved, "cut"));
        assertEquals("cut", ((EditText) save.findViewById(R.id.file_name_field)).getText().toString());
    }

    @Test
    public void loadsASavedCycle() {
        Cycle bulk = save(9, "bulk");
        save(1, "cut");

        LoadFileActivity load = loadScreen();
        ListView files = load.findViewById(R.id.files_list);
        shadowOf(files).performItemClick(positionOf(files, "bulk"));
        assertEquals("Cycle \"bulk\" Loaded", ShadowToast.getTextOfLatestToast());
        Cycle loaded = cycleIn(next(load, ReleaseActivity.class));
        assertEquals(bulk.getStartDateInMillis(), loaded.getStartDateInMillis());
        // The test expects the loaded one-week cycle to hold seven entries, each matching the
        // saved cycle's injection date.
        assertEquals(7, loaded.getEntireCycleCompoundsList().size());
        for (int i = 0; i < 7; i++) {
            Compound c = loaded.getEntireCycleCompoundsList().get(i);
            assertEquals("Testosterone - Cypionate 100 mg ", c.toString());
            assertEquals(bulk.getEntireCycleCompoundsList().get(i).getInjectionDate(), c.getInjectionDate());
        }
    }

    @Test
    public void staysWhenASaveOrLoadFails() throws Exception {
        SaveCycleActivity save = saveScreen(0);
        // Saving with the name field left empty must fail, show the failure toast and start no
        // screen.
        save.findViewById(R.id.save_button).performClick();
        assertEquals("Cycle \"\" Could Not Be Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(save).getNextStartedActivity());

        // A file that does not hold a cycle is written straight into the files directory so it is
        // listed and must fail to load.
        Files.write(new File(save.getFilesDir(), "broken").toPath(), "not a cycle".getBytes());
        LoadFileActivity load = loadScreen();
        ListView files = load.findViewById(R.id.files_list);
        shadowOf(files).performItemClick(positionOf(files, "broken"));
        assertEquals("Cycle \"broken\" Could Not Be Loaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(load).getNextStartedActivity());
    }

    @Test
    public void deletesASavedCycle() {
        save(9, "bulk");
        save(1, "cut");

        LoadFileActivity load = loadScreen();
        ListView files = load.findViewById(R.id.files_list);
        int cut = positionOf(files, "cut");
        // The long-press listener is called directly, passing the list position also as the row
        // id.
        files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(cut), cut, cut);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(load.getString(R.string.delete_file_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the deletion and any list refresh finish before the file
        // and the list are checked.
        idle();
        assertFalse(new File(load.getFilesDir(), "cut").exists());
        assertTrue(new File(load.getFilesDir(), "bulk").exists());
        // The same ListView is read again, so this checks the list the screen shows after
        // deleting, not a fresh screen.
        assertEquals(Arrays.asList("bulk"), names(files));
    }
}
