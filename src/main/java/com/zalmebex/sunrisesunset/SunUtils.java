/*
 * Static helpers for display: formatting a fraction of a day as a clock time, a Location as
 * degrees with hemisphere letters, and re-expressing a Date's wall-clock time from one zone in the
 * default zone.
 */
package com.zalmebex.sunrisesunset;

import android.location.Location;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class SunUtils {

    /**
     * Formats a fraction of a day as hours and minutes, marking values past 24:00 with '*'.
     */
    public static String formatHours(double dayFraction) {
        String prefix = "";
        double hours = dayFraction * 24.0;
        int hourPart = (int) hours;
        int minutePart = (int) ((hours - hourPart) * 60.0);
        // Signs are placed before each part separately; for example −0.1 gives −2.4 hours and
        // becomes "-02:-24".
        if (hourPart < 0) {
            hourPart = -hourPart;
            prefix = prefix + "-";
        }
        String text = (hourPart < 10 ? prefix + "0" : prefix) + String.valueOf(hourPart) + ":";
        if (minutePart < 0) {
            minutePart = -minutePart;
            text = text + "-";
        }
        String result = (minutePart < 10 ? text + "0" : text) + String.valueOf(minutePart);
        // && binds tighter than ||, so "24:00" stays unmarked while "24:01" and "25:12" (from
        // 1.05) get "*".
        return hourPart > 24 || hourPart == 24 && minutePart > 0 ? result + "*" : result;
    }

    /**
     * Formats a location's coordinates with hemisphere letters.
     */
    public static String formatLocation(Location location) {
        // Uses the default locale, so the decimal separator follows the device; 51.5074, −0.1278
        // gives "51.51° N 0.13° W".
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        String latitude = format.format(Math.abs(location.getLatitude()));
        String latitudeText = latitude + (location.getLatitude() < 0.0 ? "\u00b0 S" : "\u00b0 N");
        String longitude = format.format(Math.abs(location.getLongitude()));
        return latitudeText + " " + longitude + (location.getLongitude() < 0.0 ? "\u00b0 W" : "\u00b0 E");
    }

    /**
     * Returns a date in the default time zone showing the same wall-clock time
     * that the given date has in the given zone.
     */
    public static Date toLocalDate(Date date, TimeZone zone) {
        Calendar source = Calendar.getInstance(zone);
        source.setTimeInMillis(date.getTime());
        // Starts from the current time, but every field from year to millisecond is overwritten
        // below.
        Calendar target = Calendar.getInstance();
        target.set(Calendar.YEAR, source.get(Calendar.YEAR));
        target.set(Calendar.MONTH, source.get(Calendar.MONTH));
        target.set(Calendar.DAY_OF_MONTH, source.get(Calendar.DAY_OF_MONTH));
        target.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY));
        target.set(Calendar.MINUTE, source.get(Calendar.MINUTE));
        target.set(Calendar.SECOND, source.get(Calendar.SECOND));
        target.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));
        return target.getTime();
    }
}
