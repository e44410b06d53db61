/*
 * Draws the Sun at the centre of a top-down map, with one evenly spaced circle for each planet in
 * PLANETS. setValues computes every planet's longitude for a date, caches it and asks for a
 * redraw. onDraw then places a coloured dot and a name on each circle from that cache. Until
 * setValues has run once, only the Sun and the empty orbits are drawn.
 */
package com.zalmebex.sunrisesunset.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalmebex.sunrisesunset.astro.AstroUtils;

import java.util.Calendar;
import java.util.EnumSet;

/**
 * The Sun and the orbits of Mercury to Neptune seen from above the ecliptic, evenly spaced, each
 * planet at its heliocentric ecliptic longitude (0 to the right, counter-clockwise).
 */
public class PlanetView extends View {
    /**
     * The planets in the enum's declaration order from Mercury through Neptune; the index here is
     * also the orbit's rank from the centre.
     */
    static final AstroUtils[] PLANETS = EnumSet.range(AstroUtils.Mercury, AstroUtils.Neptune).toArray(new AstroUtils[0]);
    /**
     * Indexed by planet, so the constructor needs at least PLANETS.length colours.
     */
    static final int[] COLORS = {0xFFB0B0B0, 0xFFF5DEB3, 0xFFE0522D, 0xFFD8A25E, 0xFFE8C872, 0xFF7FDBFF, 0xFF4169E1};

    /**
     * Degrees, one per planet in PLANETS order, filled by setValues and only read by onDraw.
     */
    private final double[] longitudes = new double[PLANETS.length];
    private boolean hasValues;
    private final Paint background = Palette.fill(Palette.NIGHT);
    private final Paint sun = Palette.fill(Palette.DAY);
    private final Paint orbit;
    private final Paint label;
    private final Paint[] planets = new Paint[PLANETS.length];

    public PlanetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        orbit = Palette.stroke(Palette.NAUTICAL, density);
        label = Palette.text(density);
        for (int i = 0; i < planets.length; i++) {
            planets[i] = Palette.fill(COLORS[i]);
        }
    }

    /**
     * Each longitude is computed once per call here rather than on every draw, so a later change
     * to the Calendar shows only after another setValues.
     */
    public void setValues(Calendar date) {
        for (int i = 0; i < PLANETS.length; i++) {
            longitudes[i] = PLANETS[i].heliocentricLongitude(date.getTime());
        }
        hasValues = true;
        invalidate();
    }

    /** The radius of planet i's orbit in a view whose smaller half-side is size. */
    static float orbitRadius(int i, float size) {
        // Orbits step evenly by size / (n + 0.5), so the outermost lies half a step inside the
        // edge. With n = 7 and size 300 the step is 40: Mercury at 40, Neptune at 280.
        return size * (i + 1) / (PLANETS.length + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(cx, cy);
        // Dots and the Sun scale with the view; with size 300 a planet dot has radius 10 and the
        // Sun 15.
        float dot = size / 30;
        canvas.drawRect(0, 0, getWidth(), getHeight(), background);
        canvas.drawCircle(cx, cy, dot * 1.5f, sun);
        for (int i = 0; i < PLANETS.length; i++) {
            float radius = orbitRadius(i, size);
            canvas.drawCircle(cx, cy, radius, orbit);
            if (hasValues) {
                double angle = Math.toRadians(longitudes[i]);
                float x = cx + radius * (float) Math.cos(angle);
                // Subtracting the sine turns canvas y, which grows downward, into
                // counter-clockwise angles: longitude 90 puts the planet straight above the Sun.
                float y = cy - radius * (float) Math.sin(angle);
                canvas.drawCircle(x, y, dot, planets[i]);
                // Names stand on the side away from the edge.
                label.setTextAlign(x > cx ? Paint.Align.RIGHT : Paint.Align.LEFT);
                // The shared label paint's alignment is reset on every name, so each name is drawn
                // one dot radius toward the centre from its planet and raised by the same amount.
                canvas.drawText(PLANETS[i].getLocalizedName(getContext()), x > cx ? x - dot : x + dot, y - dot, label);
            }
        }
    }
}
