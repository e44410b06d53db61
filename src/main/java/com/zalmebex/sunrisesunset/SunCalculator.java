/*
 * Computes sunrise and sunset for one date and place entirely inside the constructor, which stores
 * the inputs, picks a zenith angle and calls computeTimes; the getters then only read the fields
 * it filled. computeTimes turns the calendar date into a day count, derives sidereal time and the
 * sun's position at the start of that day and one day later, then walks 24 one-hour steps. In each
 * step it interpolates the position linearly and fits a quadratic wherever the altitude against
 * the zenith threshold changes sign. Found hours and minutes are parsed into Date objects at the
 * offset given by utcOffset. Every working value is an instance field, so each instance serves
 * exactly one calculation.
 */
package com.zalmebex.sunrisesunset;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility class for calculating sunrise and sunset
 *
 */
public final class SunCalculator {

    /**
     * Calendar date read in the calendar's own time zone, plus the day number derived from
     * julianDay minus one.
     */
    private int day, month, year, julianDayNumber;

    // Rise and set times in GMT, as whole hours and minutes
    private double riseHour, riseMinute, setHour, setMinute;

    /**
     * Set only for years from 1583 on, which adds the Gregorian correction to the day count.
     */
    private boolean isGregorian = false;

    private int sign;
    private int loopIndex;

    /**
     * Set true by the hour loop when some hour shows a below-to-above crossing; getSunrise returns
     * null while it is false.
     */
    public boolean hasSunrise = false;
    public boolean hasSunset  = false;
    
    /**
     * Set only when no crossing was found and the altitude at the end of the last hour is not
     * negative.
     */
    boolean polarDay = false;
    private boolean polarNight = false;
    private boolean riseFound = false;
    private boolean setFound  = false;
    
    public static final class Zenith {
        public static final int
            OFFICIAL = 1,
            CIVIL = 2,
            NAUTICAL = 3,
            ASTRONOMICAL = 4;

        /**
         * Held privately; values() returns a clone, so callers cannot change the shared array.
         */
        private static final int[] VALUES = {OFFICIAL, CIVIL, NAUTICAL, ASTRONOMICAL};

        public static int[] values() {
            return VALUES.clone();
        }

        protected Zenith() { }
    }

    // Sun position at the start of the day and one day later (radians)
    double sunLongitude = 0;
    private double nextLongitude = 0;
    double sunDeclination = 0;
    private double nextDeclination = 0;
    private double currentLongitude, currentDeclination;

    /**
     * Filled only when the matching has-flag is true and parsing succeeds; otherwise they stay
     * null.
     */
    private Date sunriseDate;
    private Date sunsetDate;

    /**
     * Starts in hours but computeTimes rewrites it as a negated fraction of a day, so reading it
     * again later gives a different unit.
     */
    private double utcOffsetHours;
    private double latitude, longitude;
    private Date date;
    private Calendar calendar;
    /**
     * Kept in hours and left unchanged, because it is used to build the "GMT±hh:mm" zone text at
     * the end.
     */
    private double utcOffset;
    
    private SimpleDateFormat yearFormat;
    private SimpleDateFormat monthFormat;
    private SimpleDateFormat dayFormat;
    
    private SimpleDateFormat dateTimeFormat;
    /**
     * Holds degrees after the constructor and is converted in place to radians before the hour
     * loop.
     */
    private double zenithAngle; 
    double julianDay;
    private double julianCenturies, daysSinceEpoch, mST;
    private double monthOffset, gregorianCorrection;
    private double sinLatitude, cosLatitude;
    private double hourIndex, hourFract, hourAngleConst;
    private double segmentStartLon, segmentStartLat, segmentEndLon, segmentEndLat, segmentMidLat;
    private double lonSpan, latSpan;
    private double siderealStart, siderealEnd;
    private double hourAngleStart, hourAngleMid, hourAngleEnd;
    private double altitudeStart, altitudeMid, altitudeEnd;

    /**
     * The main public class for calculating sun information
     *
     * @param latitude Latitude of the location
     * @param longitude Longitude of the location
     * @param time A Calendar object, with the date to calculate information
     * for.
     * @param utcOffset The hour offset from GMT
     * @param zenith The level of light, one of the Zenith constants
     */
    public SunCalculator(double latitude, double longitude, Calendar time, double utcOffset, int zenith) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.calendar = time;
        // The calendar is read once, here; later changes to it do not affect this result.
        this.date = calendar.getTime(); 
                this.utcOffsetHours = utcOffset;
                this.utcOffset = utcOffset;
                switch (zenith) {
                    case Zenith.OFFICIAL:
                        zenithAngle = 90.83333;
                        break;
                    case Zenith.CIVIL:
                        zenithAngle = 96;
                        break;
                    case Zenith.NAUTICAL:
                        zenithAngle = 102;
                        break;
                    case Zenith.ASTRONOMICAL:
                        zenithAngle = 108;
                        break;
                }
                // The whole calculation runs now, so the getters never need a separate compute
                // call.
                computeTimes();

    }
    private void computeTimes() {
            yearFormat  = new SimpleDateFormat("yyyy");
            yearFormat.setLenient(false);
            yearFormat.setTimeZone(calendar.getTimeZone());
            monthFormat = new SimpleDateFormat("M");
            monthFormat.setLenient(false);
            monthFormat.setTimeZone(calendar.getTimeZone());
            dayFormat   = new SimpleDateFormat("d");
            dayFormat.setLenient(false);
            dayFormat.setTimeZone(calendar.getTimeZone());
            // Each formatter uses the calendar's time zone, so the date is the calendar's local
            // date, not the JVM default.
            year  = Integer.parseInt(yearFormat.format(date));
            month = Integer.parseInt(monthFormat.format(date));
            day   = Integer.parseInt(dayFormat.format(date));

            // Offset as a fraction of a day, longitude as a fraction of a turn
            utcOffsetHours = utcOffsetHours / 24;
            // Example: utcOffset 2 becomes 2/24 ≈ 0.0833, then −0.0833 of a day.
            utcOffsetHours = utcOffsetHours * -1;
            // Example: longitude 90 becomes 0.25 of a turn.
            longitude = longitude / 360;
            if (year >= 1583) {
                isGregorian = true;
            }
            // Julian day number of the date
            double a = Math.floor((month + 9.0) / 12.0);
            // Trace for 1 January 2000: a = floor(10/12) = 0, then −floor(2000·7/4) = −3500, and
            // adding floor(275/9) = 30 gives −3470.
            a = -Math.floor((a + year) * 7.0 / 4.0);
            a = a + Math.floor(month * 275.0 / 9.0);
            // Continuing the trace: −3470 + 1 + 1721027 + 367·2000 = 2451558 before the Gregorian
            // step.
            julianDay = a + day + 1721027.0;
            julianDay += 367.0 * year;
            if (isGregorian) {
                if (month - 9.0 < 0) {
                    sign = -1;
                } else {
                    sign = 1;
                }
                monthOffset = Math.abs(month - 9.0);
                // For January, month − 9 = −8, so sign is −1 and the correction starts at
                // −floor(8/7) = −1.
                gregorianCorrection = sign * Math.floor(monthOffset / 7.0);
                gregorianCorrection = Math.floor(year + gregorianCorrection);
                // Trace: floor(2000 − 1) = 1999, then floor(1999/100) + 1 = 20.
                gregorianCorrection = Math.floor(gregorianCorrection / 100.0) + 1.0;
                gregorianCorrection = Math.floor(gregorianCorrection * 0.75);
                gregorianCorrection = -gregorianCorrection;
                // Trace: floor(20·0.75) = 15 is subtracted and 2 added, so julianDay becomes
                // 2451558 − 15 + 2 = 2451545.
                julianDay = julianDay + gregorianCorrection + 2.0;
            }
            julianDayNumber = (int) julianDay - 1;

            // For 1 January 2000 this gives 2451544 − 2451545 + 0.5 = −0.5 days, and
            // julianCenturies is then just below 1.0.
            daysSinceEpoch = julianDayNumber - 2451545.0 + 0.5;
            julianCenturies = daysSinceEpoch / 36525.0 + 1.0;

        // Local sidereal time at the start of the day, in radians
        mST = (daysSinceEpoch * 8640184.813 / 36525.0 + 24110.5 + utcOffsetHours * 86636.6 + longitude * 86400.0) / 86400.0;
        // Keeping only the fractional part puts the value in [0, 1), so after scaling it lies in
        // [0, 2π).
        mST -= Math.floor(mST);
        mST = mST * 2.0 * Math.PI;
        
        // Shifts the day count by the offset so the position is computed at the start of the local
        // day.
        daysSinceEpoch = daysSinceEpoch + utcOffsetHours;

        // Sun position for this day and the next one
        for (loopIndex = 0; loopIndex <= 1; loopIndex++) {
            double lonCycles = daysSinceEpoch * 0.00273790931 + 0.779072;
            // Only the fractional part of the cycle count is kept, which makes the angle a value
            // in [0, 2π).
            double meanLong = (lonCycles - Math.floor(lonCycles)) * 2.0 * Math.PI;
            double anomalyCycles = daysSinceEpoch * 0.0027377785 + 0.993126;
            double meanAnomaly = (anomalyCycles - Math.floor(anomalyCycles)) * 2.0 * Math.PI;
            double v = Math.sin(meanLong) * 0.39785 - Math.sin(meanLong - meanAnomaly) * 0.01
                    + Math.sin(meanLong + meanAnomaly) * 0.00333 - Math.sin(meanLong) * 0.00021 * julianCenturies;
            double doubleLong = meanLong * 2.0;
            double u = 1.0 - Math.cos(meanAnomaly) * 0.03349 - Math.cos(doubleLong) * 0.00014
                    + Math.cos(meanLong) * 8e-05;
            double w = (-0.0001 - Math.sin(doubleLong) * 0.04129 + Math.sin(meanAnomaly) * 0.03211
                    + Math.sin(doubleLong - meanAnomaly) * 0.00104 - Math.sin(doubleLong + meanAnomaly) * 0.00035
                    - Math.sin(meanAnomaly) * 8e-05 * julianCenturies)
                    / Math.sqrt(u - v * v);
            // atan(w/√(1−w²)) equals asin(w) for |w| < 1; the same identity gives the declination
            // below.
            currentLongitude = meanLong + Math.atan(w / Math.sqrt(1.0 - w * w));
            double s = v / Math.sqrt(u);
            currentDeclination = Math.atan(s / Math.sqrt(1.0 - s * s));
            if (loopIndex == 0) {
                sunLongitude = currentLongitude;
                sunDeclination = currentDeclination;
            } else {
                nextLongitude = currentLongitude;
                nextDeclination = currentDeclination;
            }
            // Advances exactly one day, so the second pass gives the position at the start of the
            // next day.
            daysSinceEpoch += 1.0;
        }
        // If the stored longitude wraps past 2π between the two days (say 6.28 then 0.01), adding
        // 2π keeps lonSpan a small positive step instead of nearly −2π.
        if (nextLongitude < sunLongitude) {
            nextLongitude += 6.283185307179586;
        }

        zenithAngle = zenithAngle * Math.PI/180.0;
        sinLatitude = Math.sin(latitude * Math.PI / 180.0);
        cosLatitude = Math.cos(latitude * Math.PI / 180.0);

        segmentStartLon = sunLongitude;
        segmentStartLat = sunDeclination;
        lonSpan = (nextLongitude - sunLongitude);
        latSpan = (nextDeclination - sunDeclination);

        // Keep in mind that if one is inside the Arctic or Antarctic circle, it
        // is possible that the Sun won't rise at all during the winter months
        // (or, on the other side of the globe) won't set in summer!

        // Sidereal angle advanced per hour, in radians
        hourAngleConst =  0.26251616834300473;

        // A value of 99 means no crossing of that kind was found.
        riseHour = 99.0;
        riseMinute = 99.0;
        setHour = 99.0;
        setMinute = 99.0;
        altitudeStart = 0.0;
        altitudeEnd = 0.0;

        // Loop to get rise and set hours, one hour per step:
        for (loopIndex = 0; loopIndex < 24; loopIndex++) {
            hourIndex = loopIndex;

            // Fraction of the day reached at the end of this hour, used to interpolate longitude
            // and declination linearly.
            hourFract = (hourIndex + 1.0) / 24.0;

            segmentEndLon = sunLongitude + hourFract*lonSpan;

            segmentEndLat = sunDeclination + hourFract * latSpan;

            siderealStart = mST + hourIndex * hourAngleConst;

            siderealEnd = siderealStart + hourAngleConst;

            // Hour angle is sidereal angle minus the sun's longitude value, at the start and at
            // the end of the hour.
            hourAngleStart = siderealStart - segmentStartLon;

            hourAngleEnd = siderealEnd - segmentEndLon;

            hourAngleMid = (hourAngleEnd + hourAngleStart) / 2;

            segmentMidLat = (segmentEndLat + segmentStartLat) / 2;

            if (loopIndex == 0) {
                // sinφ·sinδ + cosφ·cosδ·cos H is the sine of the sun's altitude; subtracting
                // cos(zenith) makes the sign show whether the sun is above the chosen threshold.
                altitudeStart = sinLatitude *
                               Math.sin(segmentStartLat) + cosLatitude *
                               Math.cos(segmentStartLat) *
                               Math.cos(hourAngleStart) - Math.cos(zenithAngle);
            } else {
              // Reuses the previous hour's end value, so hours join exactly and each step needs
              // only one new evaluation.
              altitudeStart = altitudeEnd;
            }

            altitudeEnd = sinLatitude * Math.sin(segmentEndLat) +
                              cosLatitude * Math.cos(segmentEndLat) *
                              Math.cos(hourAngleEnd) - Math.cos(zenithAngle);

            // Equal signs at both ends mean no crossing; an exact zero counts as non-negative.
            if (   (altitudeStart >= 0 && altitudeEnd >= 0) ||
                   (altitudeStart < 0 && altitudeEnd < 0)
            ) {
                // No horizon crossing during this hour
                segmentStartLat = segmentEndLat;
                segmentStartLon = segmentEndLon;
            } else {

                altitudeMid = sinLatitude * Math.sin(segmentMidLat) +
                              cosLatitude * Math.cos(segmentMidLat) *
                              Math.cos(hourAngleMid) - Math.cos(zenithAngle);
            
                // Quadratic through the start, middle and end altitudes
                a = (altitudeEnd * 2) - (altitudeMid * 4) + (altitudeStart * 2);
                // With f(t) = a·t² + b·t + c over t in [0, 1], these coefficients make f(0),
                // f(0.5) and f(1) equal the start, middle and end altitudes.
                double b = (altitudeMid * 4) - (altitudeStart * 3) - altitudeEnd;
                double c = altitudeStart;
                double d = b * b - a * 4.0 * c;
                if(d < 0){
                    // No horizon crossing
                } else {
                    d = Math.sqrt(d);
                    // Reset for each crossing hour, while hasSunrise and hasSunset keep any
                    // earlier find.
                    riseFound = false;
                    setFound  = false;

                    if ((altitudeStart < 0) && (altitudeEnd > 0)) {
                        riseFound = true;
                        hasSunrise = true;
                    }

                    if((altitudeStart > 0) && (altitudeEnd < 0)) {
                        setFound = true;
                        hasSunset = true;
                    }

                    // Fraction of the hour at which the crossing happens
                    double root = (-b + d) / (2 * a);
                    // The first root is used if it falls inside the hour; otherwise the other root
                    // is taken.
                    if((root > 1) || (root < 0)) {
                        root = (-b - d) / (2 * a);
                    }

                    // GMT rise and set hours:

                    if (riseFound) {
                        // Adding 1/120 hour (half a minute) before flooring rounds to the nearest
                        // minute: hour 5 with root 0.7 gives 5.7083, so hour 5, minute 42.
                        riseHour = Math.floor(hourIndex + root + 1.0/120);
                        riseMinute = Math.floor((hourIndex + root + 1.0/120 - riseHour) * 60);
                    }
                    if (setFound) {
                        setHour = Math.floor(hourIndex + root + 1.0/120);
                        setMinute = Math.floor((hourIndex + root + 1.0/120 - setHour) * 60);
                    }
                }
                segmentStartLat = segmentEndLat;
                segmentStartLon = segmentEndLon;
            }
        }


        // With no crossing all day, the sign of the last altitude decides between polar night and
        // polar day.
        if (!hasSunrise && !hasSunset) {
            if (altitudeEnd < 0) {
                polarNight = true;
            } else {
                polarDay = true;
            }
        }

        dateTimeFormat   = new SimpleDateFormat("d M yyyy HH:mm z");

        String offsetSign;

        // Zero counts as negative here, giving "GMT-00:00".
        if (utcOffset <= 0) {
            offsetSign  = "-";
        } else {
            offsetSign  = "+";
        }

        double absOffset = Math.abs(utcOffset);
        NumberFormat twoDigits = new DecimalFormat("00");
        int offsetHours = (int) absOffset;
        String offsetHoursText = twoDigits.format(offsetHours);
        // Example: utcOffset 5.5 gives "05" and "30"; −3.75 gives "03" and "45" with a "-" sign.
        String offsetMinutesText  = twoDigits.format((int) ((absOffset - offsetHours) * 60.0));
        try {
            if (hasSunrise) {
                // The hours and minutes are labelled with the zone built from utcOffset, so they
                // are read as wall-clock time at that offset on the calendar date.
                sunriseDate = dateTimeFormat.parse( day + " " + month + " " + year + " " + (int)riseHour + ":" + (int)riseMinute + " GMT" + offsetSign + offsetHoursText + ":" + offsetMinutesText);
            }
            if (hasSunset) {
                sunsetDate  = dateTimeFormat.parse( day + " " + month + " " + year + " " + (int)setHour  + ":" + (int)setMinute  + " GMT" + offsetSign + offsetHoursText + ":" + offsetMinutesText);
            }
        } catch(ParseException pe) {
            // Leave the dates unset
        }

    }

    /**
     * Retrieve the sunrise
     *
     * @return The time of sunrise
     */
    public final Date getSunrise() {
        if (hasSunrise) {
            return sunriseDate;
        } else {
            return null;
        }
    }

    /**
     * Retrieve the sunset
     *
     * @return The time of the sunset
     */
    public final Date getSunset() {
        if (hasSunset) {
            return sunsetDate;
        } else {
            return null;
        }
    }

    /**
     * Retrieve the declination of the sun in degrees
     *
     * @return The declination of the sun in degrees
     */
    public final double getDeclinationDegrees() {
        return sunDeclination * 180.0 / Math.PI;
    }

}
