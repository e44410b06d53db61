package com.zalmebex.sunrisesunset.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * One day on a 24-hour axis: night, astronomical, nautical and civil twilight and day as bands
 * between their hours, the transit, and the Sun's altitude over the day.
 */
public class DayView extends View {
    public float sunriseHour, sunsetHour, transitHour;
    public float civilSunriseHour, civilSunsetHour;
    public float nauticalSunriseHour, nauticalSunsetHour;
    public float astronomicalSunriseHour, astronomicalSunsetHour;
    /** Pixel positions of sunrise and sunset on the axis. */
    public int sunriseX, sunsetX;
    /** The view's width; 0 until its size is known. */
    public int viewWidth;

    private float declination;
    private float latitude;
    private float equationOfTime;
    private final Paint[] bands = {Palette.fill(Palette.ASTRONOMICAL), Palette.fill(Palette.NAUTICAL),
            Palette.fill(Palette.CIVIL), Palette.fill(Palette.DAY)};
    private final Paint night = Palette.fill(Palette.NIGHT);
    private final Paint transit;
    private final Paint sun;
    private final Paint horizon;
    private final Paint label;

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        transit = Palette.stroke(Palette.TRANSIT, 2 * density);
        sun = Palette.stroke(Palette.SUN, 3 * density);
        horizon = Palette.stroke(Palette.LABEL, 1);
        label = Palette.text(density);
    }

    public void setSunParameters(float declinationDegrees, float latitude, float equationOfTimeHours) {
        this.declination = declinationDegrees;
        this.latitude = latitude;
        this.equationOfTime = equationOfTimeHours;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // Truncated to whole pixels: width 720 and hour 7.25 give 217.
        sunriseX = (int) (w * sunriseHour / 24);
        sunsetX = (int) (w * sunsetHour / 24);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Night covers the whole view first; the twilights and day are painted over it, darkest
        // first.
        canvas.drawRect(0, 0, width, height, night);
        float[][] hours = {{astronomicalSunriseHour, astronomicalSunsetHour},
                {nauticalSunriseHour, nauticalSunsetHour}, {civilSunriseHour, civilSunsetHour}};
        for (int i = 0; i < hours.length; i++) {
            // bands[i] pairs with hours[i]; bands[3], the day, is drawn from the pixel fields
            // below.
            band(canvas, width * hours[i][0] / 24, width * hours[i][1] / 24, width, height, bands[i]);
        }
        band(canvas, sunriseX, sunsetX, width, height, bands[3]);
        float middle = height / 2;
        canvas.drawLine(0, middle, width, middle, horizon);
        float transitX = width * transitHour / 24;
        canvas.drawLine(transitX, 0, transitX, height, transit);

        // The Sun's altitude from -90 at the bottom to +90 at the top, the hour angle taken
        // from the clock hour corrected by the equation of time.
        double lat = Math.toRadians(latitude);
        double dec = Math.toRadians(declination);
        Path path = new Path();
        // x runs up to width inclusive so the curve reaches the right edge.
        for (int x = 0; x <= width; x++) {
            // The hour angle is 15 degrees per hour from local solar noon. With an equation of
            // time of 0, x at half the width is 12 h, giving an angle of 0.
            double hourAngle = Math.toRadians((24.0 * x / width + equationOfTime - 12) * 15);
            // sin(altitude) = sin(lat) sin(dec) + cos(lat) cos(dec) cos(hourAngle); asin keeps the
            // result within plus or minus pi/2.
            double altitude = Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(hourAngle));
            // Altitude 0 lies on the horizon line at the middle; plus or minus pi/2 reaches the
            // top or bottom edge.
            float y = (float) (middle - middle * altitude / (Math.PI / 2));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, sun);
        for (int hour = 0; hour < 24; hour += 6) {
            // Labels at 0, 6, 12 and 18 h, 2 px right of their hour and 4 px above the bottom.
            canvas.drawText(hour + "h", width * hour / 24 + 2, height - 4, label);
        }
    }

    /** A band between two positions, running over midnight when the second comes first. */
    private static void band(Canvas canvas, float from, float to, float width, float height, Paint paint) {
        // Equal positions draw nothing. Reversed ones fill from the left edge to `to` and from
        // `from` to the right edge.
        if (from < to) {
            canvas.drawRect(from, 0, to, height, paint);
        } else if (to < from) {
            canvas.drawRect(0, 0, to, height, paint);
            canvas.drawRect(from, 0, width, height, paint);
        }
    }
}
