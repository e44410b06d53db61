package com.zalmebex.sunrisesunset.astro;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Moon's rise and set, as Julian days in UT, for the UT day that holds a Julian day.
 */
public final class SolarTimes {
    /**
     * The Julian day at the Unix epoch, midnight UT; Julian days begin at noon, hence the half
     * day.
     */
    private static final double UNIX_EPOCH = 2440587.5;
    /**
     * Milliseconds in a day, so millis / DAY + UNIX_EPOCH gives a Julian day.
     */
    private static final double DAY = 86400000.0;

    public final Calendar calendar;
    public final TimeZone timeZone;
    public double julianRise;
    public double julianSet;
    private final GeoPoint where;
    private double julianDay;

    public SolarTimes(GeoPoint where, Calendar calendar, TimeZone timeZone) {
        this.where = where;
        this.calendar = calendar;
        this.timeZone = timeZone;
        // julianDay is taken from calendar's instant once, here; later changes to calendar count
        // only after another setJulianDay.
        setJulianDay(getJulianDay());
    }

    /** The Julian day of calendar's instant. */
    public double getJulianDay() {
        return calendar.getTimeInMillis() / DAY + UNIX_EPOCH;
    }

    public void setJulianDay(double julianDay) {
        this.julianDay = julianDay;
    }

    /**
     * Fills julianRise and julianSet with the Moon's rise and set on the UT day that holds the
     * Julian day, or, where there is none that day, the next one after it.
     */
    public void compute() {
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // floor(jd - 0.5) + 0.5 is the Julian day of the UT midnight that starts jd's day:
        // 2460666.0 (noon) gives 2460665.5.
        midnight.setTimeInMillis((long) ((Math.floor(julianDay - 0.5) + 0.5 - UNIX_EPOCH) * DAY));
        julianRise = next(midnight, AstroUtils.Event.RISE);
        julianSet = next(midnight, AstroUtils.Event.SET);
    }

    /** The first event from midnight on, searched a day at a time over a lunar month; NaN if none. */
    private double next(Calendar midnight, AstroUtils.Event event) {
        Calendar day = (Calendar) midnight.clone();
        // One day per try and at most 30 tries, so an event is found within roughly a lunar month
        // or the result is NaN.
        for (int i = 0; i < 30; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            Calendar found = AstroUtils.Moon.computeEvent(day, where, event);
            if (found != null) {
                return found.getTimeInMillis() / DAY + UNIX_EPOCH;
            }
        }
        return Double.NaN;
    }

    /** {year, month 1-12, day, hour, minute, second} in UT of a Julian day. */
    public static int[] toDateComponents(double julianDay) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Rounded to whole seconds first, so a value a hair under a minute shows as the next
        // minute, not as :59.
        calendar.setTimeInMillis(Math.round((julianDay - UNIX_EPOCH) * 86400) * 1000);
        return new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
    }
}
