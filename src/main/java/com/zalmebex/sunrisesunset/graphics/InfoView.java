package com.zalmebex.sunrisesunset.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Position 0: the Earth on its orbit round the Sun at orbitAngle, with the day of the year.
 * Position 1: the Earth with its axis upright and the sunlit half at the declination, the
 * observer's hemisphere marked.
 */
public class InfoView extends View {
    public float declination;
    public int dayOfYear;
    public float orbitAngle;
    public boolean northernHemisphere;

    /**
     * Colours used only by this view; the rest come from Palette.
     */
    static final int EARTH = 0xFF3A7BD5;
    static final int DARK_SIDE = 0xFF1A2A44;
    static final int OBSERVER = 0xFFE53935;

    /**
     * 0 until setWidgetPosition is called, so the orbit shows first.
     */
    private int position;
    private final Paint background = Palette.fill(Palette.NIGHT);
    private final Paint sun = Palette.fill(Palette.DAY);
    private final Paint earth = Palette.fill(EARTH);
    private final Paint dark = Palette.fill(DARK_SIDE);
    private final Paint observer = Palette.fill(OBSERVER);
    private final Paint orbit;
    private final Paint axis;
    private final Paint label;

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        orbit = Palette.stroke(Palette.CIVIL, density);
        axis = Palette.stroke(Palette.LABEL, 2 * density);
        label = Palette.text(density);
    }

    /** The index of the tab selected: 0 the orbit, 1 the tilt. */
    public void setWidgetPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float size = Math.min(cx, cy);
        canvas.drawRect(0, 0, getWidth(), getHeight(), background);
        // Any position other than 0 draws the tilt.
        if (position == 0) {
            float radius = size * 0.75f;
            canvas.drawCircle(cx, cy, radius, orbit);
            canvas.drawCircle(cx, cy, size * 0.15f, sun);
            // orbitAngle goes to cos and sin as given, in radians. Canvas y points down, so a
            // growing angle moves the Earth clockwise on screen.
            float ex = cx + radius * (float) Math.cos(orbitAngle);
            float ey = cy + radius * (float) Math.sin(orbitAngle);
            canvas.drawCircle(ex, ey, size * 0.08f, earth);
            canvas.drawText("Day " + dayOfYear, 4, label.getTextSize() + 4, label);
        } else {
            // The Sun shines from the right, raised by the declination above the equator.
            float radius = size * 0.7f;
            RectF globe = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawCircle(cx, cy, radius, dark);
            // declination is converted from radians. It is negated because canvas y points down,
            // so a positive declination turns the lit half upward.
            float toward = (float) -Math.toDegrees(declination);
            // A half disc centred on `toward`: a declination of 0 lights the right half, from -90
            // to 90.
            canvas.drawArc(globe, toward - 90, 180, true, earth);
            // The axis stands upright and reaches a fifth of the radius beyond each pole.
            canvas.drawLine(cx, cy - radius * 1.2f, cx, cy + radius * 1.2f, axis);
            canvas.drawLine(cx - radius, cy, cx + radius, cy, orbit);
            // The observer sits half a radius above the centre in the north and below it in the
            // south.
            float hemisphereY = cy + (northernHemisphere ? -radius / 2 : radius / 2);
            canvas.drawCircle(cx, hemisphereY, size * 0.06f, observer);
            canvas.drawText(northernHemisphere ? "N" : "S", 4, label.getTextSize() + 4, label);
        }
    }
}
