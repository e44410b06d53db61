/*
 * Passes a day's values to the inherited renderer. The scene rebuilds the day paths and the Moon's
 * path, the Sun gets latitude, declination and equation of time, and then a redraw is requested.
 */
package com.zalmebex.sunrisesunset;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The solar path page's 3D view: a TouchSurfaceView that takes the day's values.
 */
public class VisualisationView extends TouchSurfaceView {

    public VisualisationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(Calendar date, TimeZone zone, float latitude, float longitude,
                       float declinationDegrees, float equationOfTimeHours) {
        renderer.scene.update(date, zone, latitude, longitude, declinationDegrees);
        renderer.sun.setDay(latitude, declinationDegrees, equationOfTimeHours);
        requestRender();
    }
}
