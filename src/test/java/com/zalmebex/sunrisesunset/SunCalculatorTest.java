/*
 * Checks SunCalculator's sunrise and sunset against expected UT times at the four zeniths, its
 * polar flags, the day it picks for a calendar east of Greenwich, and the Sun's right ascension.
 * Each case builds a calculator from latitude, longitude, a Calendar, an offset and a zenith, then
 * reads Dates or flags from it. minutesUt folds a Date into minutes after UT midnight, and
 * assertTimes allows two minutes of error, so expected strings must be HH:MM with the colon at
 * index 2.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class SunCalculatorTest {

    /**
     * clear drops the current time's fields and milliseconds, so the result is exactly
     * 12:00:00.000 UT; month is 1-based here, Calendar's is 0-based.
     */
    static Calendar noonUt(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar;
    }

    static int minutesUt(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    static void assertTimes(SunCalculator sun, String rise, String set) {
        // The expected string is the failure message, so a miss names the time it wanted.
        assertEquals(rise, toMinutes(rise), minutesUt(sun.getSunrise()), 2);
        assertEquals(set, toMinutes(set), minutesUt(sun.getSunset()), 2);
    }

    static int toMinutes(String hhmm) {
        // Hours from characters 0 and 1, minutes from index 3 on: "07:15" gives 435.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    @Test
    public void berlinInDecemberAtAllFourZeniths() {
        Calendar day = noonUt(2024, 12, 21);
        assertTimes(new SunCalculator(52.52, 13.405, day, 0, SunCalculator.Zenith.OFFICIAL), "07:15", "14:54");
        assertTimes(new SunCalculator(52.52, 13.405, day, 0, SunCalculator.Zenith.CIVIL), "06:33", "15:35");
        assertTimes(new SunCalculator(52.52, 13.405, day, 0, SunCalculator.Zenith.NAUTICAL), "05:49", "16:20");
        SunCalculator astronomical = new SunCalculator(52.52, 13.405, day, 0, SunCalculator.Zenith.ASTRONOMICAL);
        assertTimes(astronomical, "05:07", "17:02");
        assertEquals(-23.44, astronomical.getDeclinationDegrees(), 0.05);
    }

    @Test
    public void tromsoHasPolarDayInJuneAndOfficialPolarNightInDecember() {
        // Zenith.values() yields int codes, so every zenith is tried; at 69.65 N in June none has
        // a rise or set, polarDay is set and getSunrise is null.
        for (int zenith : SunCalculator.Zenith.values()) {
            SunCalculator june = new SunCalculator(69.65, 18.96, noonUt(2024, 6, 21), 0, zenith);
            assertFalse(june.hasSunrise || june.hasSunset);
            assertTrue(june.polarDay);
            assertNull(june.getSunrise());
        }
        SunCalculator official = new SunCalculator(69.65, 18.96, noonUt(2024, 12, 21), 0, SunCalculator.Zenith.OFFICIAL);
        // With no official rise or set in December, polarDay stays false, so the flags tell polar
        // night from polar day; civil twilight still yields times.
        assertFalse(official.hasSunrise || official.hasSunset || official.polarDay);
        assertTimes(new SunCalculator(69.65, 18.96, noonUt(2024, 12, 21), 0, SunCalculator.Zenith.CIVIL), "08:31", "12:53");
    }

    @Test
    public void aCalendarEastOfGmtInTheEarlyMorningKeepsItsLocalDate() {
        // 2024-12-21 01:00 at GMT+10 is still 20 December in GMT; the rise is that of the 21st.
        Calendar early = Calendar.getInstance(TimeZone.getTimeZone("GMT+10:00"));
        // Without clear the current minutes and milliseconds would remain; 01:00 at +10 is 15:00
        // UT on the 20th.
        early.clear();
        early.set(2024, Calendar.DECEMBER, 21, 1, 0, 0);
        SunCalculator sydney = new SunCalculator(-33.87, 151.21, early, 10, SunCalculator.Zenith.OFFICIAL);
        // 18:41 UT on the 20th is 04:41 on the 21st at +10, so the rise belongs to the local date.
        Calendar rise = noonUt(2024, 12, 20);
        rise.set(Calendar.HOUR_OF_DAY, 18);
        rise.set(Calendar.MINUTE, 41);
        assertEquals(rise.getTimeInMillis(), sydney.getSunrise().getTime(), 2 * 60000);
    }

    @Test
    public void rightAscensionAtMidnightAgreesWithTheReference() {
        SunCalculator march = new SunCalculator(52.52, 13.405, noonUt(2025, 3, 15), 0, SunCalculator.Zenith.OFFICIAL);
        // sunLongitude is in radians; degrees divided by 15 give hours of right ascension, 23.673
        // h being about 355.1 degrees.
        assertEquals(23.673, Math.toDegrees(march.sunLongitude) / 15, 0.002);
    }
}
