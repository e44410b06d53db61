/*
 * Checks the SunUtils helpers: fractions of a day formatted as HH:MM, coordinates with hemisphere
 * letters, and carrying a Date's wall-clock reading from one zone into the default zone. The
 * location test sets the default locale to US and leaves it so, while the conversion test swaps
 * the default zone and restores it in a finally block.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SunUtilsTest {

    @Test
    public void formatHoursMarksOnlyTimesPastMidnight() {
        // The argument is a fraction of a day; only values past 24:00 take the star, exactly 1.0
        // does not, and a negative value keeps its minus.
        assertEquals("06:30", SunUtils.formatHours(6.5 / 24));
        assertEquals("24:00", SunUtils.formatHours(1.0));
        assertEquals("25:15*", SunUtils.formatHours(25.25 / 24));
        assertEquals("-06:00", SunUtils.formatHours(-0.25));
    }

    @Test
    public void formatLocationUsesHemisphereLetters() {
        // The US locale fixes the decimal point in the formatted numbers.
        Locale.setDefault(Locale.US);
        Location location = new Location("test");
        location.setLatitude(-33.87);
        location.setLongitude(-70.5);
        // Negative latitude and longitude turn into S and W with the sign dropped.
        assertEquals("33.87\u00b0 S 70.5\u00b0 W", SunUtils.formatLocation(location));
    }

    @Test
    public void toLocalDateCarriesTheWallClockTimeIntoTheDefaultZone() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertWallClockKept();
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    private static void assertWallClockKept() {
        Calendar delhi = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        delhi.clear();
        // 05:24:30 at UTC+5:30 is 19:54:30 on 20 June in New York; the expected Date instead reads
        // 21 June 05:24:30 in the New York zone.
        delhi.set(2024, Calendar.JUNE, 21, 5, 24, 30);
        Date local = SunUtils.toLocalDate(delhi.getTime(), delhi.getTimeZone());
        Calendar result = Calendar.getInstance();
        result.setTime(local);
        assertEquals(21, result.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(24, result.get(Calendar.MINUTE));
        assertEquals(30, result.get(Calendar.SECOND));
    }
}
