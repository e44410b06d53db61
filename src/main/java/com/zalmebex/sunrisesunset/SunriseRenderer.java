package com.zalmebex.sunrisesunset;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.zalmebex.sunrisesunset.astro.AstroUtils;
import com.zalmebex.sunrisesunset.astro.GeoPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the sky as a hemisphere over the horizon, seen from outside and turned by angleX and
 * angleY, with the Sun's paths, the twilight altitudes, the meridian, the Sun at the hour set and,
 * when asked, the Moon's path. The colours are those of SolarPathFragment's legend. Points lie on
 * a unit sphere: x to the east, y up, z to the south.
 */
public final class SunriseRenderer implements GLSurfaceView.Renderer {
    /**
     * The Sun's declination at the solstices, in degrees. The summer and winter paths use plus and
     * minus this value.
     */
    static final float SOLSTICE = 23.44f;
    private static final int SUMMER = 0xCC3333, WINTER = 0x3399FB, TODAY = 0xFF8800, MERIDIAN = 0x963296;
    private static final int SKY = 0x33446E, HORIZON = 0xFFFFFF, MOON = 0xC8C8C8;
    /** Altitudes of astronomical, nautical, civil and official rise and set, with their colours. */
    private static final float[] TWILIGHTS = {-18, -12, -6, -0.833f};
    /**
     * These colours pair with TWILIGHTS by index, so the two arrays must keep the same length and
     * order.
     */
    private static final int[] TWILIGHT_COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};

    /** The fixed lines: the sky's grid, the horizon, the twilight altitudes and the meridian. */
    private static final FloatBuffer[] SKY_CIRCLES = {almucantar(30), almucantar(60)};
    /**
     * These lines depend on no location, so they are built once when the class loads and only
     * drawn in each frame.
     */
    private static final FloatBuffer[] SKY_ARCS = {verticalCircle(30), verticalCircle(60), verticalCircle(90),
            verticalCircle(120), verticalCircle(150)};
    private static final FloatBuffer HORIZON_CIRCLE = almucantar(0);
    private static final FloatBuffer[] TWILIGHT_CIRCLES = {almucantar(TWILIGHTS[0]), almucantar(TWILIGHTS[1]),
            almucantar(TWILIGHTS[2]), almucantar(TWILIGHTS[3])};
    private static final FloatBuffer MERIDIAN_ARC = verticalCircle(0);

    final TouchSurfaceView view;
    final Sun sun = new Sun();
    final Scene scene = new Scene();
    /** Turns of the view in degrees: angleX tilts it, angleY spins it round the zenith. */
    float angleX = 30;
    float angleY;

    public SunriseRenderer(TouchSurfaceView view) {
        this.view = view;
    }

    /** The Sun: the hour of the slider and the day's place, declination and equation of time. */
    static final class Sun {
        /**
         * These fields are volatile because other threads write them while the GL thread reads
         * them in position().
         */
        private volatile float hour = 12;
        private volatile float latitude, declination, equationOfTime;

        void setHour(float hour) {
            this.hour = hour;
        }

        void setDay(float latitude, float declination, float equationOfTime) {
            this.latitude = latitude;
            this.declination = declination;
            this.equationOfTime = equationOfTime;
        }

        /** The Sun's point: solar time is clock time plus the equation of time. */
        float[] position() {
            // The hour angle advances 15° per hour and is 0 at solar noon. For example, hour 14
            // with an equation of time of 0.1 gives 31.5°.
            return point(horizontal(latitude, declination, (hour + equationOfTime - 12) * 15));
        }
    }

    /** What the sky shows: the paths of the day and, with showMoon, the Moon's. */
    static final class Scene {
        volatile boolean showMoon;
        /**
         * Every path starts as one shared empty buffer, so frames drawn before the first update
         * draw zero vertices.
         */
        volatile FloatBuffer summer = buffer(new float[0]), winter = summer, today = summer, moon = summer;

        void update(Calendar date, TimeZone zone, float latitude, float longitude, float declination) {
            // Each field gets a new buffer and none is filled in place. A frame therefore draws
            // either the old buffer or the new one, each whole.
            summer = buffer(dayPath(latitude, SOLSTICE));
            winter = buffer(dayPath(latitude, -SOLSTICE));
            today = buffer(dayPath(latitude, declination));
            Calendar time = Calendar.getInstance(zone);
            // Clearing removes the time of day, so sampling starts at midnight of the date's
            // fields in zone. 73 samples 20 minutes apart run from 00:00 to 24:00 inclusive.
            time.clear();
            time.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            GeoPoint where = new GeoPoint(latitude, longitude);
            float[] path = new float[73 * 3];
            for (int i = 0; i < 73; i++, time.add(Calendar.MINUTE, 20)) {
                System.arraycopy(point(AstroUtils.Moon.altitudeAzimuth(time.getTime(), where)), 0, path, i * 3, 3);
            }
            moon = buffer(path);
        }
    }

    /** Altitude and azimuth (from the north through the east), in degrees. */
    static double[] horizontal(double latitude, double declination, double hourAngle) {
        // Both angles come from atan2 and are not reduced: azimuth lies in -180 to 180. An hour
        // angle of 0 with declination below latitude gives 180, due south.
        double lat = Math.toRadians(latitude);
        double dec = Math.toRadians(declination);
        double h = Math.toRadians(hourAngle);
        double altitude = Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(h));
        double azimuth = Math.atan2(-Math.cos(dec) * Math.sin(h),
                Math.sin(dec) * Math.cos(lat) - Math.cos(dec) * Math.sin(lat) * Math.cos(h));
        return new double[] {Math.toDegrees(altitude), Math.toDegrees(azimuth)};
    }

    static float[] point(double[] altitudeAzimuth) {
        // Azimuth 90 (east) gives +x, and azimuth 180 (south) gives +z. Altitude 90 gives (0, 1,
        // 0).
        double altitude = Math.toRadians(altitudeAzimuth[0]);
        double azimuth = Math.toRadians(altitudeAzimuth[1]);
        return new float[] {(float) (Math.cos(altitude) * Math.sin(azimuth)), (float) Math.sin(altitude),
                (float) (-Math.cos(altitude) * Math.cos(azimuth))};
    }

    /** A day's path of a body at a declination, from lower culmination round to lower culmination. */
    static float[] dayPath(double latitude, double declination) {
        // Hour angles run from -180 to 180 in 5° steps. The 73rd point repeats the first, so the
        // strip closes.
        float[] path = new float[73 * 3];
        for (int i = 0; i < 73; i++) {
            System.arraycopy(point(horizontal(latitude, declination, i * 5 - 180)), 0, path, i * 3, 3);
        }
        return path;
    }

    /** A circle of constant altitude. */
    private static FloatBuffer almucantar(float altitude) {
        // 72 points cover 0 to 355°. GL_LINE_LOOP joins the last point back to the first.
        float[] circle = new float[72 * 3];
        for (int i = 0; i < 72; i++) {
            System.arraycopy(point(new double[] {altitude, i * 5}), 0, circle, i * 3, 3);
        }
        return buffer(circle);
    }

    /** A half circle of constant azimuth from the horizon over the zenith. */
    private static FloatBuffer verticalCircle(float azimuth) {
        // Altitudes run 0 to 180 in 5° steps. Past 90 the point mirrors over the zenith: 120
        // becomes altitude 60 at the opposite azimuth, so the arc runs from horizon to horizon.
        float[] arc = new float[37 * 3];
        for (int i = 0; i < 37; i++) {
            double altitude = i * 5;
            System.arraycopy(point(new double[] {altitude > 90 ? 180 - altitude : altitude,
                    altitude > 90 ? azimuth + 180 : azimuth}), 0, arc, i * 3, 3);
        }
        return buffer(arc);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.02f, 0.03f, 0.08f, 1);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Clamping the height to 1 avoids dividing by zero while the surface has no height yet.
        GLU.gluPerspective(gl, 45, width / (float) Math.max(height, 1), 0.1f, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        // Moving back 3.5 units puts the whole unit sphere in front of the camera and between the
        // near plane (0.1) and the far plane (100).
        gl.glTranslatef(0, 0, -3.5f);
        gl.glRotatef(angleX, 1, 0, 0);
        // This rotation is applied to the model first, so angleY spins the sky about its own
        // zenith before angleX tilts it.
        gl.glRotatef(angleY, 0, 1, 0);
        for (FloatBuffer circle : SKY_CIRCLES) {
            draw(gl, GL10.GL_LINE_LOOP, circle, SKY);
        }
        for (FloatBuffer arc : SKY_ARCS) {
            draw(gl, GL10.GL_LINE_STRIP, arc, SKY);
        }
        draw(gl, GL10.GL_LINE_LOOP, HORIZON_CIRCLE, HORIZON);
        for (int i = 0; i < TWILIGHTS.length; i++) {
            draw(gl, GL10.GL_LINE_LOOP, TWILIGHT_CIRCLES[i], TWILIGHT_COLORS[i]);
        }
        draw(gl, GL10.GL_LINE_STRIP, MERIDIAN_ARC, MERIDIAN);
        draw(gl, GL10.GL_LINE_STRIP, scene.summer, SUMMER);
        draw(gl, GL10.GL_LINE_STRIP, scene.winter, WINTER);
        draw(gl, GL10.GL_LINE_STRIP, scene.today, TODAY);
        if (scene.showMoon) {
            draw(gl, GL10.GL_LINE_STRIP, scene.moon, MOON);
        }
        gl.glPointSize(12);
        draw(gl, GL10.GL_POINTS, buffer(sun.position()), TODAY);
    }

    /** Vertices as OpenGL reads them, made once for each line. */
    static FloatBuffer buffer(float[] vertices) {
        // Four bytes per float, in native order as OpenGL needs. The position is reset because put
        // advances it, and OpenGL reads from the position onward.
        FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(vertices).position(0);
        return buffer;
    }

    /**
     * rgb is 0xRRGGBB. The vertex count is capacity / 3, so a buffer must hold whole vertices, and
     * an empty buffer draws nothing.
     */
    private static void draw(GL10 gl, int mode, FloatBuffer vertices, int rgb) {
        gl.glColor4f((rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, 1);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glDrawArrays(mode, 0, vertices.capacity() / 3);
    }
}
