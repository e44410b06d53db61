/*
 * Renders the app's custom views into bitmaps with Robolectric's native graphics and checks chosen
 * pixels against the Palette and view colour constants. draw measures and lays out a view at an
 * exact size before drawing, since DayView, for one, sets its width and its sunrise and sunset x
 * only once laid out. daylight counts Palette.DAY pixels down one column. Most tests set view
 * fields directly rather than going through a calculation.
 */
package com.zalmebex.sunrisesunset.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

    static Bitmap draw(View view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int daylight(Bitmap bitmap, int x) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // Only exact colour matches count, so the tolerances below leave room for edge pixels.
            count += bitmap.getPixel(x, y) == Palette.DAY ? 1 : 0;
        }
        return count;
    }

    static Calendar utc(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    @Test
    public void yearViewFillsTheDaylightOfEachDay() {
        YearView view = new YearView(RuntimeEnvironment.getApplication(), null);
        // One column per day of the year from 0 across 366 pixels, and daylight maps to height as
        // 240 px per 24 h: 16.3 h at latitude 50 is about 163 px.
        view.setData(utc(2024, 6, 21), 50, 10, TimeZone.getTimeZone("UTC"));
        Bitmap bitmap = draw(view, 366, 240);
        // 15 June (column 166) has about 16 h of daylight, 15 December (349) about 8 h.
        assertEquals(240 * 16.3 / 24, daylight(bitmap, 166), 6);
        assertEquals(240 * 8.0 / 24, daylight(bitmap, 349), 6);

        // At latitude 75 the June column is nearly all day and the December one has no daylight
        // pixel at all.
        view.setData(utc(2024, 6, 21), 75, 10, TimeZone.getTimeZone("UTC"));
        bitmap = draw(view, 366, 240);
        assertTrue(daylight(bitmap, 166) > 230);
        assertEquals(0, daylight(bitmap, 349));
    }

    @Test
    public void dayViewPlacesSunriseAndSunsetWhenSized() {
        DayView view = new DayView(RuntimeEnvironment.getApplication(), null);
        view.sunriseHour = 6;
        view.sunsetHour = 18;
        view.civilSunriseHour = 5.5f;
        view.civilSunsetHour = 18.5f;
        view.nauticalSunriseHour = 5;
        view.nauticalSunsetHour = 19;
        view.astronomicalSunriseHour = 4.5f;
        view.astronomicalSunsetHour = 19.5f;
        view.setSunParameters(0, 50, 0);
        // Before layout the width is 0, so the sunrise and sunset x are only set once draw lays
        // the view out.
        assertEquals(0, view.viewWidth);
        Bitmap bitmap = draw(view, 480, 200);
        assertEquals(480, view.viewWidth);
        // At 20 px per hour on 480 px, 6 h maps to 120 and 18 h to 360; x 60 is 3 h, in night, and
        // x 115 is 5.75 h, between civil dawn at 5.5 h and sunrise.
        assertEquals(120, view.sunriseX);
        assertEquals(360, view.sunsetX);
        assertEquals(Palette.DAY, bitmap.getPixel(200, 5));
        assertEquals(Palette.NIGHT, bitmap.getPixel(60, 5));
        assertEquals(Palette.CIVIL, bitmap.getPixel(115, 5));
        // The Sun's curve stands 40 degrees high (90 - 50) at noon, above the horizon.
        assertEquals(Palette.SUN, bitmap.getPixel(240, Math.round(100 - 100 * 40 / 90f)));
        // A polar day comes as sunrise 0 h and sunset 24 h: all day.
        view.sunriseHour = 0;
        view.sunsetHour = 24;
        // The x positions are set by hand along with the hours, so the check does not rely on
        // layout recomputing them.
        view.sunriseX = 0;
        view.sunsetX = 480;
        assertEquals(Palette.DAY, draw(view, 480, 200).getPixel(20, 5));
    }

    @Test
    public void clockViewShowsPolarDayAndNightAsWholeRings() {
        ClockView view = new ClockView(RuntimeEnvironment.getApplication(), null);
        // With polar set, sunDrawn chooses all day or all night: (100, 8) is the ring's top and
        // (100, 192) its bottom, both light while sunDrawn is true.
        view.polar = true;
        view.sunDrawn = true;
        assertEquals(Palette.DAY, draw(view, 200, 200).getPixel(100, 8));
        assertEquals(Palette.DAY, draw(view, 200, 200).getPixel(100, 192));
        view.sunDrawn = false;
        assertEquals(Palette.NIGHT, draw(view, 200, 200).getPixel(100, 192));
        view.polar = false;
        view.astronomicalSunriseAngle = 45;
        view.nauticalSunriseAngle = 60;
        view.civilSunriseAngle = 75;
        view.sunriseAngle = 90;
        // Dawn from 4:30, sunrise at 6 h: the morning ring is light at 9 h, dark at 3 h.
        Bitmap bitmap = draw(view, 200, 200);
        assertEquals(Palette.DAY, bitmap.getPixel(8, 100));
        assertEquals(Palette.NIGHT, bitmap.getPixel(192, 100));
    }

    @Test
    public void infoViewDrawsTheOrbitOrTheTilt() {
        InfoView view = new InfoView(RuntimeEnvironment.getApplication(), null);
        // orbitAngle is in radians; at pi the Earth is expected left of centre, at (25, 100).
        view.orbitAngle = (float) Math.PI;
        view.setWidgetPosition(0);
        assertEquals(InfoView.EARTH, draw(view, 200, 200).getPixel(25, 100));

        view.setWidgetPosition(1);
        view.declination = (float) Math.toRadians(23.44);
        view.northernHemisphere = false;
        Bitmap bitmap = draw(view, 200, 200);
        // Radius 70: near the north pole the lit half reaches past the axis, near the south
        // pole it falls short of it.
        assertEquals(InfoView.EARTH, bitmap.getPixel(90, 45));
        assertEquals(InfoView.DARK_SIDE, bitmap.getPixel(110, 155));
        assertEquals(InfoView.OBSERVER, bitmap.getPixel(100, 135));
    }

    @Test
    public void planetViewPlacesThePlanetsAtTheirLongitudes() {
        PlanetView view = new PlanetView(RuntimeEnvironment.getApplication(), null);
        Calendar date = utc(2024, 6, 21);
        view.setValues(date);
        Bitmap bitmap = draw(view, 600, 600);
        double[] longitudes = {122.7, 100.9, 4.0, 61.3, 343.4, 53.5, 358.0};
        for (int i = 0; i < longitudes.length; i++) {
            // orbitRadius takes the planet index and half the bitmap's side; longitudes run
            // counter-clockwise from the positive x axis, hence the minus on y, as screen y grows
            // downward, and their order must follow PlanetView.PLANETS.
            float radius = PlanetView.orbitRadius(i, 300);
            double angle = Math.toRadians(longitudes[i]);
            int x = (int) Math.round(300 + radius * Math.cos(angle));
            int y = (int) Math.round(300 - radius * Math.sin(angle));
            assertEquals(PlanetView.PLANETS[i].name(), PlanetView.COLORS[i], bitmap.getPixel(x, y));
        }
    }
}
