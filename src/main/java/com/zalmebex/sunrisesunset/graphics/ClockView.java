package com.zalmebex.sunrisesunset.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A 12-hour dial, 30 degrees an hour with 0 at the top: the outer ring is the morning, from
 * midnight to noon, the inner ring the afternoon, from noon to midnight. Each shows night, the
 * twilights and day between their angles (canvas degrees, -90 at the top).
 */
public class ClockView extends View {
    public boolean polar, sunDrawn;
    public float sunriseAngle, sunsetAngle, transitAngle;
    public float civilSunriseAngle, civilSunsetAngle;
    public float nauticalSunriseAngle, nauticalSunsetAngle;
    public float astronomicalSunriseAngle, astronomicalSunsetAngle;

    /**
     * Canvas angles run clockwise from the right, so -90 is the top of the dial.
     */
    private static final float TOP = -90;
    /**
     * TOP plus a full turn: the morning ring runs TOP to END, midnight to noon.
     */
    private static final float END = 270;
    private final Paint[] rings = new Paint[5];
    private final Paint background = Palette.fill(Palette.NIGHT);
    private final Paint transit;
    private final Paint label;
    private final float ringWidth;

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringWidth = 16 * density;
        int[] colors = {Palette.NIGHT, Palette.ASTRONOMICAL, Palette.NAUTICAL, Palette.CIVIL, Palette.DAY};
        for (int i = 0; i < colors.length; i++) {
            rings[i] = Palette.stroke(colors[i], ringWidth);
        }
        transit = Palette.stroke(Palette.TRANSIT, 3 * density);
        label = Palette.text(density);
        label.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half a stroke so the outer ring's stroke stays inside the view.
        float outer = Math.min(cx, cy) - ringWidth / 2;
        // The afternoon ring sits directly inside the morning ring, one stroke width in.
        float inner = outer - ringWidth;
        RectF morning = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
        RectF afternoon = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawCircle(cx, cy, outer + ringWidth / 2, background);
        if (polar) {
            // With no crossing, both rings take one colour: day when sunDrawn, night otherwise.
            Paint whole = sunDrawn ? rings[4] : rings[0];
            canvas.drawArc(morning, TOP, 360, false, whole);
            canvas.drawArc(afternoon, TOP, 360, false, whole);
        } else {
            // Darkest first, each lighter band drawn over it: the morning ones from their start
            // to noon, the afternoon ones from noon to their end.
            float[] starts = {TOP, astronomicalSunriseAngle, nauticalSunriseAngle, civilSunriseAngle, sunriseAngle};
            float[] ends = {END, astronomicalSunsetAngle, nauticalSunsetAngle, civilSunsetAngle, sunsetAngle};
            // A band whose start is at or past END, or whose end is at or before TOP, draws
            // nothing on that ring. A sunset angle of 270 covers the whole afternoon ring.
            for (int i = 0; i < rings.length; i++) {
                arc(canvas, morning, starts[i], END, rings[i]);
                arc(canvas, afternoon, TOP, ends[i], rings[i]);
            }
            double angle = Math.toRadians(transitAngle);
            // A radius from the centre to the middle of the morning ring.
            canvas.drawLine(cx, cy, cx + (float) (outer * Math.cos(angle)), cy + (float) (outer * Math.sin(angle)), transit);
        }
        float labelRadius = inner - ringWidth;
        for (int hour = 0; hour < 12; hour += 3) {
            // 30 degrees an hour from the top: hour 3 is at 0, the right-hand side.
            double angle = Math.toRadians(30 * hour + TOP);
            // A third of the text size lowers the baseline so the label sits near the point's
            // height.
            canvas.drawText(String.valueOf(hour), cx + (float) (labelRadius * Math.cos(angle)),
                    cy + (float) (labelRadius * Math.sin(angle)) + label.getTextSize() / 3, label);
        }
    }

    /**
     * Draws only when to > from; equal or reversed angles leave the ring as it is.
     */
    private static void arc(Canvas canvas, RectF oval, float from, float to, Paint paint) {
        if (to > from) {
            canvas.drawArc(oval, from, to - from, false, paint);
        }
    }
}
