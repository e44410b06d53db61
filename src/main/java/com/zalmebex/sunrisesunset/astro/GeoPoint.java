package com.zalmebex.sunrisesunset.astro;

/**
 * A place on the Earth, in degrees, north and east positive.
 */
public final class GeoPoint {
    public final double latitude;
    public final double longitude;

    /**
     * Both values are stored as given; no range is checked or wrapped.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
