/*
 * Computes where the Moon and the planets stand at an instant, and when they rise or set. Each
 * constant carries twelve numbers, a value and its daily change for six orbital elements.
 * sphericalPosition turns these into an ecliptic position by solving Kepler's equation, and orbit
 * adds perturbation terms. geocentric then moves planets from the Sun to the Earth, and horizontal
 * turns the result into altitude and azimuth for a place. computeEvent samples that altitude
 * against a horizon to find crossings.
 */
package com.zalmebex.sunrisesunset.astro;

import android.content.Context;

import com.zalmebex.sunrisesunset.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The Moon and the planets: their positions from mean orbital elements of the date (with the
 * main perturbations of the Moon, Jupiter, Saturn and Uranus), and their rise and set.
 */
public enum AstroUtils {
    // Elements at day 0 (1999-12-31 00:00 UT) and their change per day: longitude of the
    // ascending node, inclination, argument of perihelion (degrees), semi-major axis (AU; the
    // Moon in Earth radii), eccentricity, mean anomaly (degrees).
    Moon(R.string.moon, 125.1228, -0.0529538083, 5.1454, 0, 318.0634, 0.1643573223,
            60.2666, 0, 0.054900, 0, 115.3654, 13.0649929509),
    Mercury(R.string.mercury, 48.3313, 3.24587E-5, 7.0047, 5.00E-8, 29.1241, 1.01444E-5,
            0.387098, 0, 0.205635, 5.59E-10, 168.6562, 4.0923344368),
    Venus(R.string.venus, 76.6799, 2.46590E-5, 3.3946, 2.75E-8, 54.8910, 1.38374E-5,
            0.723330, 0, 0.006773, -1.302E-9, 48.0052, 1.6021302244),
    Mars(R.string.mars, 49.5574, 2.11081E-5, 1.8497, -1.78E-8, 286.5016, 2.92961E-5,
            1.523688, 0, 0.093405, 2.516E-9, 18.6021, 0.5240207766),
    Jupiter(R.string.jupiter, 100.4542, 2.76854E-5, 1.3030, -1.557E-7, 273.8777, 1.64505E-5,
            5.20256, 0, 0.048498, 4.469E-9, 19.8950, 0.0830853001),
    Saturn(R.string.saturn, 113.6634, 2.38980E-5, 2.4886, -1.081E-7, 339.3939, 2.97661E-5,
            9.55475, 0, 0.055546, -9.499E-9, 316.9670, 0.0334442282),
    Uranus(R.string.uranus, 74.0005, 1.3978E-5, 0.7733, 1.9E-8, 96.6612, 3.0565E-5,
            19.18171, -1.55E-8, 0.047318, 7.45E-9, 142.5905, 0.011725806),
    Neptune(R.string.neptune, 131.7806, 3.0173E-5, 1.7700, -2.55E-7, 272.8461, -6.027E-6,
            30.05826, 3.313E-8, 0.008606, 2.15E-9, 260.2471, 0.005995147);

    public enum Event { RISE, SET }

    /** The Sun's apparent orbit round the Earth, in the same form. */
    private static final double[] SUN = {0, 0, 0, 0, 282.9404, 4.70935E-5,
            1.0, 0, 0.016709, -1.151E-9, 356.0470, 0.9856002585};
    /** Refraction at the horizon, in degrees. */
    private static final double REFRACTION = -0.5667;
    private static final long DAY = 86400000L;
    /**
     * Ten minutes in milliseconds, so 144 samples cover the 24-hour window of computeEvent.
     */
    private static final long STEP = 600000L;

    private final int nameId;
    private final double[] elements;

    /**
     * Twelve values in pairs of value and daily change, the same layout as SUN, which angle and
     * sphericalPosition index directly.
     */
    AstroUtils(int nameId, double... elements) {
        this.nameId = nameId;
        this.elements = elements;
    }

    public String getLocalizedName(Context context) {
        return context.getString(nameId);
    }

    /**
     * The first rise or set after start, searched over the next 24 hours; null where there is
     * none in that window.
     */
    public Calendar computeEvent(Calendar start, GeoPoint where, Event event) {
        long begin = start.getTimeInMillis();
        boolean rise = event == Event.RISE;
        boolean wasUp = aboveHorizon(begin, where);
        // Samples every STEP up to exactly 24 hours after start. A crossing counts only where the
        // state flips into the one wanted, so a body already up at start gives no rise until it
        // has set and risen again.
        for (long time = begin + STEP; time <= begin + DAY; time += STEP) {
            boolean up = aboveHorizon(time, where);
            if (up != wasUp && up == rise) {
                long before = time - STEP;
                long after = time;
                // Bisection keeps before on the old side and after on the wanted side until they
                // are at most one second apart, then returns after. A 600000 ms gap takes ten
                // halvings, down to about 586 ms.
                while (after - before > 1000) {
                    long middle = (before + after) / 2;
                    if (aboveHorizon(middle, where) == rise) {
                        after = middle;
                    } else {
                        before = middle;
                    }
                }
                Calendar result = (Calendar) start.clone();
                result.setTimeInMillis(after);
                return result;
            }
            wasUp = up;
        }
        return null;
    }

    /**
     * The body's geocentric ecliptic longitude less the Sun's, 0 to 360 degrees; for the Moon 0
     * at new moon and 180 at full moon.
     */
    public float phaseAngle(Date date) {
        double day = dayNumber(date.getTime());
        double[] position = geocentric(day);
        // For the Moon, geocentric is its orbit unchanged; for a planet, it is the direction from
        // the Earth after the Sun's vector is added.
        double longitude = Math.toDegrees(Math.atan2(position[1], position[0]));
        return (float) normalize(longitude - sunPosition(day)[0]);
    }

    /**
     * The body's geocentric altitude and azimuth (from the north through the east) in degrees,
     * then its distance.
     */
    public double[] altitudeAzimuth(Date date, GeoPoint where) {
        // The third value is the distance, in AU for planets and in Earth radii for the Moon, the
        // unit of each semi-major axis.
        return horizontal(date.getTime(), where);
    }

    /** A planet's heliocentric ecliptic longitude, in degrees. */
    public double heliocentricLongitude(Date date) {
        // orbit is heliocentric only for planets, so on Moon this gives its geocentric longitude.
        return normalize(orbit(dayNumber(date.getTime()))[0]);
    }

    private boolean aboveHorizon(long time, GeoPoint where) {
        double[] position = horizontal(time, where);
        double horizon = REFRACTION;
        if (this == Moon) {
            // The Moon's upper limb, seen from the surface: its parallax raises the horizon and
            // its semi-diameter lowers it.
            double parallax = Math.toDegrees(Math.asin(1 / position[2]));
            // At 60.2666 Earth radii the parallax is asin(1/60.2666), about 0.951 degrees, and the
            // semi-diameter is 0.2725 times that, about 0.259. The horizon thus moves from -0.5667
            // to about 0.125 degrees; planets are judged by their centre at -0.5667.
            horizon += parallax - 0.2725 * parallax;
        }
        return position[0] > horizon;
    }

    /** Altitude, azimuth (degrees) and geocentric distance. */
    private double[] horizontal(long time, GeoPoint where) {
        double day = dayNumber(time);
        double[] ecliptic = geocentric(day);
        // The obliquity falls 3.563E-7 degrees a day from 23.4393. Rotating about x by it turns
        // ecliptic coordinates into equatorial ones.
        double obliquity = Math.toRadians(23.4393 - 3.563E-7 * day);
        double x = ecliptic[0];
        double y = ecliptic[1] * Math.cos(obliquity) - ecliptic[2] * Math.sin(obliquity);
        double z = ecliptic[1] * Math.sin(obliquity) + ecliptic[2] * Math.cos(obliquity);
        double rightAscension = Math.atan2(y, x);
        double declination = Math.atan2(z, Math.hypot(x, y));
        // Local sidereal time in degrees: day 0 is Julian day 2451543.5, so day - 1.5 counts from
        // 2451545.0. The east longitude is added, and the value is left unreduced since only its
        // sine and cosine are used.
        double siderealTime = Math.toRadians(280.46061837 + 360.98564736629 * (day - 1.5) + where.longitude);
        double hourAngle = siderealTime - rightAscension;
        double latitude = Math.toRadians(where.latitude);
        double altitude = Math.asin(Math.sin(latitude) * Math.sin(declination)
                + Math.cos(latitude) * Math.cos(declination) * Math.cos(hourAngle));
        double azimuth = Math.atan2(-Math.cos(declination) * Math.sin(hourAngle),
                Math.sin(declination) * Math.cos(latitude)
                        - Math.cos(declination) * Math.sin(latitude) * Math.cos(hourAngle));
        // The distance is that of the geocentric vector, so for a planet it is measured from the
        // Earth, not the Sun.
        return new double[] {Math.toDegrees(altitude), normalize(Math.toDegrees(azimuth)),
                Math.sqrt(x * x + y * y + z * z)};
    }

    /** Geocentric ecliptic rectangular coordinates. */
    private double[] geocentric(double day) {
        double[] body = rectangular(orbit(day));
        // A planet's heliocentric vector plus the Sun's geocentric vector gives the planet's
        // vector from the Earth; the Moon's orbit is already geocentric.
        if (this != Moon) {
            double[] sun = rectangular(sunPosition(day));
            for (int i = 0; i < 3; i++) {
                body[i] += sun[i];
            }
        }
        return body;
    }

    /**
     * Ecliptic longitude and latitude (degrees) and distance: heliocentric for the planets,
     * geocentric for the Moon, with the main perturbations.
     */
    private double[] orbit(double day) {
        double[] position = sphericalPosition(elements, day);
        // Jupiter's and Saturn's mean anomalies, in radians, are taken for every body, since the
        // Jupiter, Saturn and Uranus terms all use them.
        double jupiter = Math.toRadians(Jupiter.angle(10, day));
        double saturn = Math.toRadians(Saturn.angle(10, day));
        switch (this) {
            case Moon: {
                double sunAnomaly = Math.toRadians(SUN[10] + SUN[11] * day);
                double moonAnomaly = Math.toRadians(angle(10, day));
                // Mean anomaly plus argument of perihelion gives the Sun's mean longitude; for the
                // Moon, the node is added too, and elongation and argument of latitude come from
                // these.
                double sunLongitude = sunAnomaly + Math.toRadians(SUN[4] + SUN[5] * day);
                double moonLongitude = moonAnomaly + Math.toRadians(angle(4, day) + angle(0, day));
                double elongation = moonLongitude - sunLongitude;
                double latitudeArgument = moonLongitude - Math.toRadians(angle(0, day));
                // Terms are in degrees for longitude and latitude, and in Earth radii for the
                // distance.
                position[0] += -1.274 * Math.sin(moonAnomaly - 2 * elongation)
                        + 0.658 * Math.sin(2 * elongation)
                        - 0.186 * Math.sin(sunAnomaly)
                        - 0.059 * Math.sin(2 * moonAnomaly - 2 * elongation)
                        - 0.057 * Math.sin(moonAnomaly - 2 * elongation + sunAnomaly)
                        + 0.053 * Math.sin(moonAnomaly + 2 * elongation)
                        + 0.046 * Math.sin(2 * elongation - sunAnomaly)
                        + 0.041 * Math.sin(moonAnomaly - sunAnomaly)
                        - 0.035 * Math.sin(elongation)
                        - 0.031 * Math.sin(moonAnomaly + sunAnomaly)
                        - 0.015 * Math.sin(2 * latitudeArgument - 2 * elongation)
                        + 0.011 * Math.sin(moonAnomaly - 4 * elongation);
                position[1] += -0.173 * Math.sin(latitudeArgument - 2 * elongation)
                        - 0.055 * Math.sin(moonAnomaly - latitudeArgument - 2 * elongation)
                        - 0.046 * Math.sin(moonAnomaly + latitudeArgument - 2 * elongation)
                        + 0.033 * Math.sin(latitudeArgument + 2 * elongation)
                        + 0.017 * Math.sin(2 * moonAnomaly + latitudeArgument);
                position[2] += -0.58 * Math.cos(moonAnomaly - 2 * elongation)
                        - 0.46 * Math.cos(2 * elongation);
                break;
            }
            case Jupiter:
                // sinDegrees adds a fixed phase in degrees to an angle in radians; Jupiter's terms
                // shift only its longitude.
                position[0] += -0.332 * sinDegrees(2 * jupiter - 5 * saturn, -67.6)
                        - 0.056 * sinDegrees(2 * jupiter - 2 * saturn, 21)
                        + 0.042 * sinDegrees(3 * jupiter - 5 * saturn, 21)
                        - 0.036 * Math.sin(jupiter - 2 * saturn)
                        + 0.022 * Math.cos(jupiter - saturn)
                        + 0.023 * sinDegrees(2 * jupiter - 3 * saturn, 52)
                        - 0.016 * sinDegrees(jupiter - 5 * saturn, -69);
                break;
            case Saturn:
                // The first argument matches Jupiter's first term, with the opposite sign and a
                // larger size.
                position[0] += 0.812 * sinDegrees(2 * jupiter - 5 * saturn, -67.6)
                        - 0.229 * sinDegrees(2 * jupiter - 4 * saturn, 88)
                        + 0.119 * sinDegrees(jupiter - 2 * saturn, -3)
                        + 0.046 * sinDegrees(2 * jupiter - 6 * saturn, -69)
                        + 0.014 * sinDegrees(jupiter - 3 * saturn, 32);
                position[1] += -0.020 * sinDegrees(2 * jupiter - 4 * saturn, 88)
                        + 0.018 * sinDegrees(2 * jupiter - 6 * saturn, -49);
                break;
            case Uranus: {
                double uranus = Math.toRadians(angle(10, day));
                position[0] += 0.040 * sinDegrees(saturn - 2 * uranus, 6)
                        + 0.035 * sinDegrees(saturn - 3 * uranus, 33)
                        - 0.015 * sinDegrees(jupiter - uranus, 20);
                break;
            }
            default:
                break;
        }
        return position;
    }

    /** Element k of this body at the given day. */
    private double angle(int k, double day) {
        // Pair k, with k even, at a day and left unreduced: angle(10, 1) for the Moon is 115.3654
        // + 13.0649929509 = 128.4304 degrees.
        return elements[k] + elements[k + 1] * day;
    }

    /** The Sun's geocentric ecliptic longitude (degrees), latitude 0 and distance (AU). */
    private static double[] sunPosition(double day) {
        return sphericalPosition(SUN, day);
    }

    /** Ecliptic longitude, latitude (degrees) and distance from orbital elements at a day. */
    private static double[] sphericalPosition(double[] elements, double day) {
        double node = Math.toRadians(elements[0] + elements[1] * day);
        double inclination = Math.toRadians(elements[2] + elements[3] * day);
        double perihelion = Math.toRadians(elements[4] + elements[5] * day);
        double axis = elements[6] + elements[7] * day;
        double e = elements[8] + elements[9] * day;
        double meanAnomaly = Math.toRadians(elements[10] + elements[11] * day);
        // A series in e gives the first guess for the eccentric anomaly, then five Newton steps on
        // E - e sin E = M refine it.
        double eccentricAnomaly = meanAnomaly + e * Math.sin(meanAnomaly) * (1 + e * Math.cos(meanAnomaly));
        for (int i = 0; i < 5; i++) {
            eccentricAnomaly -= (eccentricAnomaly - e * Math.sin(eccentricAnomaly) - meanAnomaly)
                    / (1 - e * Math.cos(eccentricAnomaly));
        }
        // Position in the orbital plane with perihelion on the x axis, in semi-major axis units.
        // Adding the perihelion to the true anomaly gives the angle from the node.
        double xv = axis * (Math.cos(eccentricAnomaly) - e);
        double yv = axis * Math.sqrt(1 - e * e) * Math.sin(eccentricAnomaly);
        double argument = Math.atan2(yv, xv) + perihelion;
        double distance = Math.hypot(xv, yv);
        // Rotation by inclination and node gives a unit ecliptic direction, with the distance
        // returned separately. For SUN, node and inclination are 0, so z and the latitude are 0.
        double x = Math.cos(node) * Math.cos(argument) - Math.sin(node) * Math.sin(argument) * Math.cos(inclination);
        double y = Math.sin(node) * Math.cos(argument) + Math.cos(node) * Math.sin(argument) * Math.cos(inclination);
        double z = Math.sin(argument) * Math.sin(inclination);
        return new double[] {normalize(Math.toDegrees(Math.atan2(y, x))),
                Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), distance};
    }

    private static double[] rectangular(double[] spherical) {
        double longitude = Math.toRadians(spherical[0]);
        double latitude = Math.toRadians(spherical[1]);
        return new double[] {
                spherical[2] * Math.cos(longitude) * Math.cos(latitude),
                spherical[2] * Math.sin(longitude) * Math.cos(latitude),
                spherical[2] * Math.sin(latitude)};
    }

    /**
     * sinDegrees(a, -67.6) is sin(a - 67.6 degrees).
     */
    private static double sinDegrees(double radians, double degrees) {
        return Math.sin(radians + Math.toRadians(degrees));
    }

    /** Days since 1999-12-31 00:00 UT, the epoch of the elements. */
    private static double dayNumber(long time) {
        // Milliseconds become a Julian day, less the Julian day of day 0. Instant 0 gives
        // 2440587.5 - 2451543.5 = -10956, and 10957 days later gives 1.0.
        return time / (double) DAY + 2440587.5 - 2451543.5;
    }

    private static double normalize(double degrees) {
        // Java's % keeps the dividend's sign, so -30 stays -30 and is moved to 330, while 725
        // gives 5.
        double result = degrees % 360;
        return result < 0 ? result + 360 : result;
    }
}
