/*
 * Runs MainActivity under Robolectric with UTC as the default zone. The activity is set up with
 * location permission and GPS enabled, its day is pinned, and a fix is simulated so every test
 * starts from the same figures. Each test then moves through the pager or tab strips, calling idle
 * after each step so that queued main-looper work has run, and reads text views, WebView data or
 * drawn pixels. Times are compared as minutes of the day within three minutes, so both 24-hour and
 * AM/PM text pass.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalmebex.sunrisesunset.graphics.ClockView;
import com.zalmebex.sunrisesunset.graphics.DayView;
import com.zalmebex.sunrisesunset.graphics.InfoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: MainActivity as the system runs it, with the location permission granted and a fix
 * from the LocationManager, each page selected in turn and drawn to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Screenshot names in pager order; index i is the page that select(i) shows.
     */
    static final String[] PAGES = {"sun", "solar_path", "planets", "info"};
    /**
     * The zone in force before the test, put back in restoreZone so UTC does not stay set for
     * later tests.
     */
    private TimeZone savedZone;
    MainActivity activity;
    ActivityController<MainActivity> controller;

    @Before
    public void start() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions and the enabled provider are set before setup() runs the activity's
        // lifecycle.
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Today is set to a date of the reference figures.
        activity.day.clear();
        activity.day.set(2024, Calendar.DECEMBER, 21, 12, 0, 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Lets the work posted by the fix finish before any test reads the views.
        idle();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    static void idle() {
        // Runs every task queued on the main looper; each helper that changes the UI calls this
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void select(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        // Passing false skips the scroll animation, so the page is current as soon as the looper
        // is idle.
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String html(int id) {
        // The data last passed to the WebView through loadDataWithBaseURL, as the shadow recorded
        // it.
        return ShadowWebView.class.cast(shadowOf(activity.findViewById(id))).getLastLoadDataWithBaseURL().data;
    }

    /** Minutes of the day of the first time h:mm (with AM or PM, if any) in a text. */
    static int minutes(String text) {
        // Traces: "07:15" gives 7 % 24 * 60 + 15 = 435; "12:30 PM" gives 12 % 12 = 0, then 720 + 0
        // + 30 = 750; "12:05 AM" gives 5. The assertion fails with the text if no time is found.
        Matcher time = Pattern.compile("(\\d{1,2}):(\\d\\d)\\s*([AP]M)?").matcher(text);
        assertTrue(text, time.find());
        int hour = Integer.parseInt(time.group(1)) % (time.group(3) == null ? 24 : 12);
        return ("PM".equals(time.group(3)) ? 12 * 60 : 0) + hour * 60 + Integer.parseInt(time.group(2));
    }

    static void assertTime(String expected, String text) {
        // The message is the actual text, and up to 3 minutes of difference is accepted.
        assertEquals(text, minutes(expected), minutes(text), 3);
    }

    @Test
    public void eachPageIsFilledFromTheFixAndDrawn() throws IOException {
        // The subtitle matches only once the simulated fix has reached the activity.
        assertEquals(SunUtils.formatLocation(activity.location), activity.getSupportActionBar().getSubtitle());
        // The path is relative to the test's working directory.
        File folder = new File("target/screenshots");
        folder.mkdirs();
        for (int page = 0; page < PAGES.length; page++) {
            select(page);
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            // In native graphics mode this renders real pixels for the whole window of the page
            // just selected.
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(folder, PAGES[page] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        assertTime("07:15", text(R.id.official_sunrise));
        assertTrue(html(R.id.webView1).contains(">Neptune</td>"));
        // A Julian date ends in .0 exactly at noon UTC, which the pinned day and UTC zone give.
        assertEquals("2460666.0", text(R.id.jd));
    }

    /** The view of the page that the pager made of that class (two pages have an infoView). */
    View page(Class<?> type) {
        // Returns the view of the first fragment of that class; the AssertionError names the class
        // if the pager made none.
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    void selectTab(int tabs, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
        idle();
    }

    @Test
    public void sunPageShowsTheDaysTimesAndOneDiagram() {
        assertTime("07:15", text(R.id.official_sunrise));
        assertTime("14:54", text(R.id.official_sunset));
        assertTime("06:33", text(R.id.civil_sunrise));
        assertTime("15:35", text(R.id.civil_sunset));
        assertTime("05:49", text(R.id.nautical_sunrise));
        assertTime("16:20", text(R.id.nautical_sunset));
        assertTime("05:07", text(R.id.astronomical_sunrise));
        assertTime("17:02", text(R.id.astronomical_sunset));
        // The moon texts carry a word before the time, so the order of setting and rising is
        // checked as well as the minutes.
        assertTrue(text(R.id.moonfirst_value).startsWith("Moonset"));
        assertTime("10:47", text(R.id.moonfirst_value));
        assertTrue(text(R.id.moonsecond_value).startsWith("Moonrise"));
        assertTime("21:59", text(R.id.moonsecond_value));
        assertEquals("waning gibbous", text(R.id.moonphase_value).trim());
        int[] diagrams = {R.id.yearView, R.id.dayView, R.id.clockView};
        // Tab 0 is checked last, so it is reached by switching back rather than by the default.
        // Each pass requires exactly the matching diagram to be visible and the other two gone.
        for (int tab : new int[] {1, 2, 0}) {
            selectTab(R.id.home_tabs, tab);
            for (int i = 0; i < diagrams.length; i++) {
                assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(diagrams[i]).getVisibility());
            }
        }
    }

    @Test
    public void aPolarDayRunsTheDayAndClockDiagramsToMidnight() {
        // Only year, month and date change; the clock time of day set in start stays.
        activity.day.set(2024, Calendar.JUNE, 21);
        Location tromso = new Location(LocationManager.GPS_PROVIDER);
        tromso.setLatitude(69.65);
        tromso.setLongitude(18.96);
        // The fix is passed to onLocationChanged directly rather than through the LocationManager.
        activity.onLocationChanged(tromso);
        selectTab(R.id.home_tabs, 1);
        DayView day = (DayView) activity.findViewById(R.id.dayView);
        // With the Sun up all day, the day runs from 0 to 24 and the civil and nautical sunsets
        // are moved to 24 as well.
        assertEquals(0, day.sunriseHour, 0);
        assertEquals(24, day.sunsetHour, 0);
        assertEquals(24, day.civilSunsetHour, 0);
        assertEquals(24, day.nauticalSunsetHour, 0);
        selectTab(R.id.home_tabs, 2);
        // 270 is the clock's END, midnight on the inner ring, so the afternoon civil band runs all
        // the way round.
        assertEquals(270, ((ClockView) activity.findViewById(R.id.clockView)).civilSunsetAngle, 0);
    }

    @Test
    public void solarPathPageFollowsTheSliderAndSwitches() {
        select(1);
        ((SeekBar) activity.findViewById(R.id.timeOfDay)).setProgress(750);
        // Progress 750 matches 12 * 60 + 30 minutes.
        assertEquals("12:30", text(R.id.timeDisplay));
        View legend = page(SolarPathFragment.class).findViewById(R.id.infoView);
        SwitchCompat legendSwitch = (SwitchCompat) activity.findViewById(R.id.infoButton);
        legendSwitch.setChecked(true);
        assertEquals(View.VISIBLE, legend.getVisibility());
        for (int name : new int[] {R.string.summer_solstice, R.string.civil_rise_set, R.string.transit}) {
            // With the switch on, the legend's WebView must hold each of these localised names.
            assertTrue(ShadowWebView.class.cast(shadowOf(legend)).getLastLoadDataWithBaseURL().data.contains(activity.getString(name)));
        }
        legendSwitch.setChecked(false);
        assertEquals(View.GONE, legend.getVisibility());
        VisualisationView sky = (VisualisationView) activity.findViewById(R.id.glsurfaceview);
        assertFalse(sky.renderer.scene.showMoon);
        ((SwitchCompat) activity.findViewById(R.id.showMoonButton)).setChecked(true);
        assertTrue(sky.renderer.scene.showMoon);
        assertEquals(73 * 3, sky.renderer.scene.moon.capacity());
    }

    @Test
    public void planetsPageListsEachPlanetWithItsTimes() {
        select(2);
        String html = html(R.id.webView1);
        String[][] expected = {{"Mercury", "05:17", "13:49"}, {"Venus", "09:56", "18:46"}, {"Mars", "17:19", "09:51"},
                {"Jupiter", "13:45", "06:09"}, {"Saturn", "10:47", "21:26"}, {"Uranus", "12:42", "04:19"},
                {"Neptune", "11:04", "22:45"}};
        for (String[] planet : expected) {
            // The double space in the first cell's tag must match the generated HTML exactly. A
            // set time earlier than the rise, as for Mars, passes because only minutes are
            // compared.
            Matcher row = Pattern.compile(">" + planet[0] + "</td><td  class='bold'>(.*?)</td><td class='bold'>(.*?)</td>").matcher(html);
            assertTrue(planet[0], row.find());
            assertTime(planet[1], row.group(1));
            assertTime(planet[2], row.group(2));
        }
    }

    @Test
    public void infoPageShowsTheSunsFiguresAndTurnsWithItsTabs() {
        select(3);
        assertEquals("2460666.0", text(R.id.jd));
        assertEquals("17 h, 58 m", text(R.id.ra));
        // Strips the degree sign and accepts 0.05 degrees either side.
        assertEquals(-23.44, Double.parseDouble(text(R.id.dec).replace("\u00b0", "")), 0.05);
        // Seconds, accepted within 15 of 105.
        assertEquals(105, Integer.parseInt(text(R.id.equation_of_time).replace(" sec", "")), 15);
        InfoView infoView = (InfoView) page(InfoFragment.class).findViewById(R.id.infoView);
        int orbitCentre = centre(infoView);
        selectTab(R.id.info_tabs, 1);
        // The orbit tab has the Sun at the centre pixel and the tilt tab the globe, so the colour
        // there must change and then come back.
        assertNotEquals(orbitCentre, centre(infoView));
        selectTab(R.id.info_tabs, 0);
        assertEquals(orbitCentre, centre(infoView));
    }

    static int centre(View view) {
        // Needs the view laid out with a non-zero size, because createBitmap rejects a zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
