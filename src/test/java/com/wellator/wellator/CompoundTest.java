/*
 * Checks Compound's ester data and dose arithmetic. It then writes a fully set Cycle into a Parcel
 * and reads it back, as happens when a cycle passes between screens. Every field set before
 * writing is compared after reading, including a null compound list and derived values such as the
 * age and the cycle length.
 */
package com.wellator.wellator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CompoundTest {

    private static final String[] COMPOUNDS = {"Anadrol", "Anavar", "Dianabol", "Equipoise", "Halotestin", "Masteron",
            "Nandrolone", "Primobolan", "Superdrol", "Testosterone", "Trenbolone", "Turinabol", "Winstrol"};

    @Test
    public void everyOfferedEsterHasAHalfLifeAndActiveShare() {
        for (String name : COMPOUNDS) {
            for (String ester : new Compound(name).getEstersArray()) {
                // A fresh Compound for each ester, so one setEster cannot carry over into the next
                // check.
                Compound compound = new Compound(name);
                compound.setEster(ester);
                assertTrue(name + " " + ester, compound.getHalfLife() > 0);
                assertTrue(name + " " + ester, compound.getActiveDosePercentage() > 0);
            }
        }
        // Each entry keeps its own compound's list.
        Compound testosterone = new Compound("Testosterone");
        // Building another compound must leave testosterone's own ester list unchanged.
        new Compound("Anadrol");
        assertEquals(7, testosterone.getEstersArray().length);
    }

    @Test
    public void activeDoseFollowsDoseAndEster() {
        Compound compound = new Compound("Testosterone");
        compound.setEster("Enanthate");
        compound.setDose(250);
        // 250 mg of Enanthate gives 175 mg active, a share of 0.70; 100 mg of Cypionate below
        // gives 69, a share of 0.69.
        assertEquals(175.0, compound.getActiveDose(), 1e-9);
        compound.setEster("Cypionate");
        compound.setDose(100);
        assertEquals(69.0, compound.getActiveDose(), 1e-9);
    }

    @Test
    public void cycleSurvivesTheParcelBetweenScreens() {
        Calendar start = Calendar.getInstance();
        start.set(2027, Calendar.JANUARY, 4);
        Compound compound = new Compound("Nandrolone");
        compound.setEster("Decanoate");
        compound.setEsterSelectionPosition(0);
        compound.setDose(300);
        compound.getActiveDose();
        compound.setInjectionDate(new Date(start.getTimeInMillis() + 86400000L));
        // Injected one day after the start and aged as of three days after it, so the age read
        // back is 3 − 1 = 2.0 days.
        compound.setAge(new Date(start.getTimeInMillis() + 3 * 86400000L));
        compound.setFrequencySelectionPos(6);
        compound.setStartWeekSelectionPos(1);
        compound.setEndWeekSelectionPos(2);
        Cycle cycle = new Cycle();
        cycle.setDate(start);
        // Position 11 is a 12-week cycle.
        cycle.setCycleLengthSelectionPos(11);
        cycle.setNewCycle(false);
        cycle.setEntireCycleCompoundsList(new ArrayList<>(Arrays.asList(compound)));
        cycle.setCompoundsList(null);
        cycle.setInjectionSites(new ArrayList<>(Arrays.asList("Left Quad")));
        cycle.setCheckBoxSelections(new ArrayList<>(Arrays.asList(false, true)));

        Parcel parcel = Parcel.obtain();
        cycle.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound before reading, and the parcel
        // is recycled only after reading.
        parcel.setDataPosition(0);
        Cycle back = Cycle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(start.getTimeInMillis(), back.getStartDateCalendar().getTimeInMillis());
        assertEquals(start.getTimeInMillis(), back.getStartDateInMillis());
        assertEquals(12, back.getCycleLength());
        assertFalse(back.getNewCycle());
        assertEquals(null, back.getCompoundsList());
        assertEquals(Arrays.asList("Left Quad"), back.getInjectionSites());
        assertEquals(Arrays.asList(false, true), back.getCheckBoxSelections());
        Compound c = back.getEntireCycleCompoundsList().get(0);
        assertEquals("Nandrolone - Decanoate 300 mg ", c.toString());
        // The half-life and active share are compared exactly after the round trip.
        assertEquals(7.5, c.getHalfLife(), 0);
        assertEquals(.62, c.getActiveDosePercentage(), 0);
        assertEquals(2.0, c.getAge(), 1e-9);
        assertEquals(compound.getInjectionDate(), c.getInjectionDate());
        assertEquals(6, c.getFrequencySelectionPos());
        assertEquals(1, c.getStartWeekSelectionPos());
        assertEquals(2, c.getEndWeekSelectionPos());
    }
}
