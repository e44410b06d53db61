/*
 * Checks the AstroUtils body constants: rise and set times in Berlin, missing events in Tromsø on
 * 21 June, and the Moon's phase angle. computeEvent takes a start Calendar, a GeoPoint and an
 * Event and returns a Calendar or null. assertAt reads hour and minute in the returned calendar's
 * own zone and allows three minutes of error; ut and the two GeoPoints are also used by
 * SolarTimesTest.
 */
package com.zalmebex.sunrisesunset.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class AstroUtilsTest {
    static final GeoPoint BERLIN = new GeoPoint(52.52, 13.405);
    static final GeoPoint TROMSO = new GeoPoint(69.65, 18.96);

    static Calendar ut(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar;
    }

    static void assertAt(String expected, Calendar actual) {
        // Read in the returned calendar's zone, which the last check in riseAndSetInBerlin expects
        // to be the start's, UTC here.
        int minutes = actual.get(Calendar.HOUR_OF_DAY) * 60 + actual.get(Calendar.MINUTE);
        int wanted = Integer.parseInt(expected.substring(0, 2)) * 60 + Integer.parseInt(expected.substring(3));
        assertEquals(expected, wanted, minutes, 3);
    }

    static void assertRiseSet(AstroUtils body, Calendar start, String rise, String set) {
        assertAt(rise, body.computeEvent(start, BERLIN, AstroUtils.Event.RISE));
        assertAt(set, body.computeEvent(start, BERLIN, AstroUtils.Event.SET));
    }

    @Test
    public void riseAndSetInBerlin() {
        Calendar start = ut(2024, 12, 21, 0, 0);
        // The Moon and Mars set before they rise on this day, so each event is found on its own
        // from the start, not as an ordered pair.
        assertRiseSet(AstroUtils.Moon, start, "21:59", "10:47");
        assertRiseSet(AstroUtils.Mars, start, "17:19", "09:51");
        assertRiseSet(AstroUtils.Saturn, start, "10:47", "21:26");
        assertEquals(start.getTimeZone(), AstroUtils.Moon.computeEvent(start, BERLIN, AstroUtils.Event.RISE).getTimeZone());
    }

    @Test
    public void noEventWithinTheDayIsNull() {
        Calendar start = ut(2024, 6, 21, 0, 0);
        // At 69.65 N on 21 June neither event falls within the day, and computeEvent returns null
        // rather than a later one.
        assertNull(AstroUtils.Moon.computeEvent(start, TROMSO, AstroUtils.Event.RISE));
        assertNull(AstroUtils.Jupiter.computeEvent(start, TROMSO, AstroUtils.Event.SET));
    }

    @Test
    public void phaseAngleAtNewAndFullMoon() {
        // New moon is checked through the sine so that an angle near 0 or near 360 both pass; full
        // moon is 180 degrees.
        assertEquals(0, Math.sin(Math.toRadians(AstroUtils.Moon.phaseAngle(ut(2024, 1, 11, 11, 57).getTime()))), 0.01);
        assertEquals(180, AstroUtils.Moon.phaseAngle(ut(2024, 1, 25, 17, 54).getTime()), 0.5);
        assertEquals(248.8, AstroUtils.Moon.phaseAngle(ut(2024, 12, 21, 0, 0).getTime()), 0.5);
    }
}
