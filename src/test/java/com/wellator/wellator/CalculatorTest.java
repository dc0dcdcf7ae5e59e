/*
 * Checks Calculator's plain arithmetic with JUnit alone, without the Robolectric runner.
 */
package com.wellator.wellator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class CalculatorTest {

    @Test
    public void releaseDecaysByHalfEachHalfLife() {
        assertEquals(175.0, Calculator.releaseAtDayX(4.5, 175.0, 0), 1e-9);
        // One half-life of 4.5 days halves 175 to 87.5, and a second halves it again to 43.75.
        assertEquals(87.5, Calculator.releaseAtDayX(4.5, 175.0, 4.5), 1e-9);
        assertEquals(43.75, Calculator.releaseAtDayX(4.5, 175.0, 9), 1e-9);
    }

    @Test
    public void ageCountsDaysWithFractions() {
        Date injection = new Date(1_000_000_000L);
        // Age comes from raw milliseconds, so 12 hours is 0.5 days.
        assertEquals(0.5, new Calculator().getAge(new Date(injection.getTime() + 12 * 3600 * 1000L), injection), 1e-9);
        assertEquals(3.0, new Calculator().getAge(new Date(injection.getTime() + 3 * 86400000L), injection), 1e-9);
    }

    @Test
    public void monthsAreZeroBased() {
        // Month names come from the default locale, so these assertions expect English.
        assertEquals("January", Calculator.getMonthForInt(0));
        assertEquals("December", Calculator.getMonthForInt(11));
    }
}
