/*
 * Checks the Sun's 3D path and the drag rotation of the sky view. The path tests read
 * SunriseRenderer output as x, y, z triples where y is the sine of the altitude, x is zero on the
 * meridian and negative to the west, and z is negative to the north; altitude turns y back into
 * degrees. The drag test feeds raw MotionEvents to a TouchSurfaceView and reads the rotation
 * angles its renderer keeps.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolarPathViewTest {

    static double altitude(float[] point) {
        return Math.toDegrees(Math.asin(point[1]));
    }

    @Test
    public void theDaysPathCulminatesOnTheMeridianAtTheTransit() {
        float[] path = SunriseRenderer.dayPath(52.5, -23.44);
        int highest = 0;
        // Scans the triples for the largest y, the highest point; on a tie the earlier index
        // stays.
        for (int i = 1; i < path.length / 3; i++) {
            highest = path[i * 3 + 1] > path[highest * 3 + 1] ? i : highest;
        }
        // At 52.5 N with declination -23.44 the culmination is 90 - 75.94 = 14.06 degrees.
        assertEquals(90 - (52.5 + 23.44), altitude(new float[] {0, path[highest * 3 + 1]}), 1e-3);
        assertEquals(0, path[highest * 3], 1e-6);
        // South of the Tropic the Sun culminates in the north (z < 0).
        assertEquals(90 - (33.87 - 23.44), altitude(new float[] {0, SunriseRenderer.dayPath(-33.87, -23.44)[36 * 3 + 1]}), 1e-3);
        // Index 36 is read as the culmination: 90 - (33.87 - 23.44) = 79.57 degrees in December,
        // and with declination +10 the Sun passes north of the zenith at 33.87 S, so z there is
        // below zero.
        assertEquals(-1, Math.signum(SunriseRenderer.dayPath(-33.87, 10)[36 * 3 + 2]), 0);
    }

    @Test
    public void theSunStandsOnTheMeridianAtTwelveLessTheEquationOfTime() {
        SunriseRenderer.Sun sun = new SunriseRenderer.Sun();
        // The assertions read these as latitude 50, declination 10 and an equation of time of 0.25
        // h: on the meridian at 11:45, 90 - 50 + 10 = 50 degrees high.
        sun.setDay(50, 10, 0.25f);
        sun.setHour(12 - 0.25f);
        float[] noon = sun.position();
        assertEquals(0, noon[0], 1e-6);
        assertEquals(50, altitude(noon), 1e-3);
        // A quarter hour later the Sun has passed to the west (x < 0).
        sun.setHour(12);
        assertEquals(-1, Math.signum(sun.position()[0]), 0);
    }

    @Test
    public void aDragPastTheTiltLimitsIsUndone() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TouchSurfaceView view = new TouchSurfaceView(RuntimeEnvironment.getApplication());
        parent.addView(view);
        SunriseRenderer renderer = view.renderer;
        float start = renderer.angleX;
        long now = SystemClock.uptimeMillis();
        // Down at (0, 0) starts the drag; the 10 px sideways step gives angleY 5.625, that is
        // 0.5625 degrees per pixel, while the 300 px vertical step would tilt past the limit and
        // is undone.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
        assertEquals(start, renderer.angleX, 1e-4);
        assertEquals(5.625, renderer.angleY, 1e-4);
        // Steps count from the previous event even when it was undone: 200 - 300 = -100 px times
        // 0.5625 gives -56.25 degrees.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 200, 0));
        assertEquals(start - 56.25, renderer.angleX, 1e-4);
        // A further -50 px would bring angleX to start - 84.375, past the limit, so angleX stays.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 150, 0));
        assertEquals(start - 56.25, renderer.angleX, 1e-4);
    }
}
