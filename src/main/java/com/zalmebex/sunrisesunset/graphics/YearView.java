package com.zalmebex.sunrisesunset.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmebex.sunrisesunset.SunCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The official sunrise and sunset over a whole year: x is the day, y the time of day from 0 h at
 * the top to 24 h at the bottom, with the daylight between them filled and the chosen day marked.
 */
public class YearView extends View {
    /** Local sunrise and sunset hours of each day; NaN where the day has none. */
    private float[] sunrise = new float[0];
    private float[] sunset = new float[0];
    /** For a day without both, whether it is all light. */
    private boolean[] allLight = new boolean[0];
    private int selectedDay = -1;
    private final Paint night = Palette.fill(Palette.NIGHT);
    private final Paint day = new Paint();
    private final Paint marker;
    private final Paint grid;
    private final Paint label;

    public YearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Without anti-aliasing the day columns meet without seams.
        day.setColor(Palette.DAY);
        day.setAntiAlias(false);
        marker = Palette.stroke(Palette.TRANSIT, 2 * density);
        grid = Palette.stroke(Palette.CIVIL, 1);
        label = Palette.text(density);
    }

    public void setData(Calendar day, float latitude, float longitude, TimeZone zone) {
        int year = day.get(Calendar.YEAR);
        Calendar noon = Calendar.getInstance(zone);
        // clear zeroes the minutes, seconds and milliseconds the set call below does not touch.
        noon.clear();
        noon.set(year, Calendar.JANUARY, 1, 12, 0, 0);
        // 365 or 366 days, in zone's calendar.
        int days = noon.getActualMaximum(Calendar.DAY_OF_YEAR);
        sunrise = new float[days];
        sunset = new float[days];
        allLight = new boolean[days];
        for (int i = 0; i < days; i++) {
            // Each day is taken at local noon.
            noon.set(Calendar.DAY_OF_YEAR, i + 1);
            // The offset is taken for each day, so it follows daylight-saving changes: 3600000 ms
            // gives 1 hour.
            float offset = zone.getOffset(noon.getTimeInMillis()) / 3600000f;
            SunCalculator sun = new SunCalculator(latitude, longitude, noon, offset, SunCalculator.Zenith.OFFICIAL);
            sunrise[i] = localHour(sun.getSunrise(), zone);
            sunset[i] = localHour(sun.getSunset(), zone);
            // With neither crossing, the Sun stays up where it is on the observer's side of the
            // equator; a lone crossing still leaves light in the day.
            allLight[i] = sun.hasSunrise || sun.hasSunset || latitude * sun.getDeclinationDegrees() > 0;
        }
        // A zero-based column index taken from day's own day of the year.
        selectedDay = day.get(Calendar.DAY_OF_YEAR) - 1;
        invalidate();
    }

    private static float localHour(Date date, TimeZone zone) {
        if (date == null) {
            return Float.NaN;
        }
        Calendar local = Calendar.getInstance(zone);
        local.setTime(date);
        // Seconds are dropped: 07:15:40 gives 7.25.
        return local.get(Calendar.HOUR_OF_DAY) + local.get(Calendar.MINUTE) / 60f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0, 0, width, height, night);
        int days = sunrise.length;
        for (int i = 0; i < days; i++) {
            // Float edges, so neighbouring columns share a boundary and leave no gap.
            float left = width * i / days;
            float right = width * (i + 1) / days;
            float rise = sunrise[i];
            float set = sunset[i];
            // A day missing either time is either all light or left as night.
            if (Float.isNaN(rise) || Float.isNaN(set)) {
                if (allLight[i]) {
                    canvas.drawRect(left, 0, right, height, day);
                }
            } else if (rise < set) {
                canvas.drawRect(left, height * rise / 24, right, height * set / 24, day);
            } else {
                // The daylight runs over midnight in this zone.
                canvas.drawRect(left, 0, right, height * set / 24, day);
                canvas.drawRect(left, height * rise / 24, right, height, day);
            }
        }
        // Grid lines at 6, 12 and 18 h; 0 and 24 h are the top and bottom edges.
        for (int hour = 6; hour < 24; hour += 6) {
            float y = height * hour / 24;
            canvas.drawLine(0, y, width, y, grid);
            canvas.drawText(hour + "h", 2, y - 2, label);
        }
        if (selectedDay >= 0 && days > 0) {
            // The marker runs through the middle of the selected day's column.
            float x = width * (selectedDay + 0.5f) / days;
            canvas.drawLine(x, 0, x, height, marker);
        }
    }
}
