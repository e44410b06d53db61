package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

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
    static final String[] PAGES = {"sun", "solar_path", "planets", "info"};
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
        idle();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void select(int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        idle();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String html(int id) {
        return ShadowWebView.class.cast(shadowOf(activity.findViewById(id))).getLastLoadDataWithBaseURL().data;
    }

    /** Minutes of the day of the first time h:mm (with AM or PM, if any) in a text. */
    static int minutes(String text) {
        Matcher time = Pattern.compile("(\\d{1,2}):(\\d\\d)\\s*([AP]M)?").matcher(text);
        assertTrue(text, time.find());
        int hour = Integer.parseInt(time.group(1)) % (time.group(3) == null ? 24 : 12);
        return ("PM".equals(time.group(3)) ? 12 * 60 : 0) + hour * 60 + Integer.parseInt(time.group(2));
    }

    static void assertTime(String expected, String text) {
        assertEquals(text, minutes(expected), minutes(text), 3);
    }

    @Test
    public void eachPageIsFilledFromTheFixAndDrawn() throws IOException {
        assertEquals(SunUtils.formatLocation(activity.location), activity.getSupportActionBar().getSubtitle());
        File folder = new File("target/screenshots");
        folder.mkdirs();
        for (int page = 0; page < PAGES.length; page++) {
            select(page);
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(folder, PAGES[page] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        assertTime("07:15", text(R.id.official_sunrise));
        assertTrue(html(R.id.webView1).contains(">Neptune</td>"));
        assertEquals("2460666.0", text(R.id.jd));
    }
}
