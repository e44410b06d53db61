/*
 * Checks SolarTimes, built from a GeoPoint, a Calendar and a zone: its Julian day, the Moon's rise
 * and set it computes as Julian dates, and toDateComponents, which splits a Julian date into year,
 * month, day, hour, minute and second in UT. The values match AstroUtilsTest's for Berlin on the
 * same day.
 */
package com.zalmebex.sunrisesunset.astro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class SolarTimesTest {

    @Test
    public void computesTheMoonsRiseAndSetOnTheUtDay() {
        Calendar noon = AstroUtilsTest.ut(2024, 12, 21, 12, 0);
        SolarTimes times = new SolarTimes(AstroUtilsTest.BERLIN, noon, TimeZone.getTimeZone("UTC"));
        // Julian days begin at noon, so noon UT gives a whole number.
        assertEquals(2460666.0, times.getJulianDay(), 1e-9);
        times.compute();
        int[] rise = SolarTimes.toDateComponents(times.julianRise);
        int[] set = SolarTimes.toDateComponents(times.julianSet);
        assertEquals(21, rise[2]);
        assertEquals(21 * 60 + 59, rise[3] * 60 + rise[4], 3);
        assertEquals(21, set[2]);
        assertEquals(10 * 60 + 47, set[3] * 60 + set[4], 3);

        times.calendar.add(Calendar.HOUR_OF_DAY, 24);
        times.setJulianDay(times.getJulianDay());
        times.compute();
        assertEquals(22, SolarTimes.toDateComponents(times.julianSet)[2]);
    }

    @Test
    public void takesTheNextRiseWhereTheDayHasNone() {
        SolarTimes times = new SolarTimes(AstroUtilsTest.TROMSO, AstroUtilsTest.ut(2024, 6, 21, 12, 0),
                TimeZone.getTimeZone("UTC"));
        times.compute();
        // 2460483.5 is 00:00 UT on 22 June 2024, so the rise taken lies after the day that has
        // none.
        assertTrue(times.julianRise > 2460483.5);
    }

    @Test
    public void toDateComponentsGivesUtFields() {
        // 2451545.0 is 1 January 2000 at 12:00; a fraction of .75 falls at 06:00 because the
        // Julian day begins at noon.
        assertArrayEquals(new int[] {2000, 1, 1, 12, 0, 0}, SolarTimes.toDateComponents(2451545.0));
        assertArrayEquals(new int[] {2024, 6, 21, 6, 0, 0}, SolarTimes.toDateComponents(2460482.75));
    }
}
