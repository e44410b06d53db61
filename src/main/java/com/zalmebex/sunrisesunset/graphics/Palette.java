package com.zalmebex.sunrisesunset.graphics;

import android.graphics.Paint;

/**
 * The colours the diagrams share: night, the three twilights and day, and the labels.
 */
final class Palette {
    static final int NIGHT = 0xFF0B1026;
    static final int ASTRONOMICAL = 0xFF1E2A5A;
    static final int NAUTICAL = 0xFF3A4E8C;
    static final int CIVIL = 0xFF6F8FCF;
    static final int DAY = 0xFFFFD75E;
    static final int TRANSIT = 0xFF963296;
    static final int SUN = 0xFFFF8800;
    static final int LABEL = 0xFFFFFFFF;

    private Palette() {
    }

    /**
     * Every Paint made here is anti-aliased; stroke and text build on fill and keep that flag.
     */
    static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    static Paint stroke(int color, float width) {
        Paint paint = fill(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    static Paint text(float density) {
        Paint paint = fill(LABEL);
        // 12 density-independent pixels, scaled by the screen density.
        paint.setTextSize(12 * density);
        // A dark outline keeps the white labels readable over the light bands too.
        paint.setShadowLayer(2 * density, 0, 0, NIGHT);
        return paint;
    }
}
