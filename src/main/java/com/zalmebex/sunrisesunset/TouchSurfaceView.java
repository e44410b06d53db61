/*
 * A GLSurfaceView that owns a SunriseRenderer and redraws only on request. Touch drags and
 * trackball motion turn into the renderer's angleX and angleY, and setHour moves the sun. Each
 * change is followed by requestRender.
 */
package com.zalmebex.sunrisesunset;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchSurfaceView extends GLSurfaceView {
    SunriseRenderer renderer;

    public TouchSurfaceView(Context context) {
        this(context, null);
    }

    public TouchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        renderer = new SunriseRenderer(this);
        // 8 bits per colour channel, an 8-bit depth buffer and no stencil, matching the RGBA_8888
        // surface format below.
        setEGLConfigChooser(8, 8, 8, 8, 8, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(renderer);
        // In this mode nothing redraws unless requestRender is called after each change.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setHour(float h) {
        renderer.sun.setHour(h);
        renderer.view.requestRender();
    }

    private float lastX;
    private float lastY;

    /**
     * Degrees per pixel dragged. An 80-pixel drag turns 45 degrees.
     */
    private final float TOUCH_SCALE = 0.5625f;
    private final float TRACKBALL_SCALE = 36.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                renderer.angleY += dx * TOUCH_SCALE;
                //Can't orbit around all the way around poles
                renderer.angleX += dy * TOUCH_SCALE;
                // A step that leaves -35 to 145 is undone whole rather than clamped. From 140, a
                // +10 step to 150 reverts to 140.
                if (renderer.angleX < -35) {
                    renderer.angleX -= dy * TOUCH_SCALE;
                }
                if (renderer.angleX > 145) {
                    renderer.angleX -= dy * TOUCH_SCALE;
                }
                // Java's % keeps the sign, so -370 becomes -10 and angleY stays between -360 and
                // 360.
                renderer.angleY %= 360;
                requestRender();
                break;
            default:
                break;
        }
        // Updated on every action, including down, so the first move's delta starts at the
        // touch-down point.
        lastX = x;
        lastY = y;
        // Stops parents such as scroll containers from taking over the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e) {
        renderer.angleY += e.getX() * TRACKBALL_SCALE;
        renderer.angleX += e.getY() * TRACKBALL_SCALE;
        // The same limits as for a touch.
        if (renderer.angleX < -35 || renderer.angleX > 145) {
            renderer.angleX -= e.getY() * TRACKBALL_SCALE;
        }
        renderer.angleY %= 360;
        requestRender();
        return true;
    }
}
