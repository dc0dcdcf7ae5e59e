package com.wellator.wellator;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

/**
 * Works out how old an injection is, how much of it is still active, and the month names shown in
 * the date labels.
 */
public class Calculator {

    private static final double MILLIS_IN_A_DAY = 24 * 60 * 60 * 1000;

    /**
     * Days from the injection to today, with fractions, so 12 hours gives 0.5. An injection after
     * today gives a negative age.
     */
    public double getAge(Date today, Date injectionDate) {
        return (today.getTime() - injectionDate.getTime()) / MILLIS_IN_A_DAY;
    }

    /**
     * The month is zero-based, as Calendar.MONTH gives it, so 0 gives "January".
     */
    public static String getMonthForInt(int month) {
        return DateFormatSymbols.getInstance().getMonths()[month];
    }

    /**
     * The date a whole number of calendar days after the start, at the start's time of day, so a
     * daylight saving change moves no day. It resolves the way the screens' date lookups do.
     */
    public static Date dayOfCycle(Calendar start, int day) {
        int startDay = start.get(Calendar.DAY_OF_MONTH);
        Calendar date = (Calendar) start.clone();
        date.set(Calendar.DAY_OF_MONTH, startDay + day);
        return date.getTime();
    }

    /**
     * First-order decay: half of what is active is gone after each half-life, both in days. On
     * the day of the injection (age 0) the whole active dose counts.
     */
    public static double releaseAtDayX(double halfLife, double activeDose, double age) {
        return activeDose * Math.pow(0.5, age / halfLife);
    }
}
