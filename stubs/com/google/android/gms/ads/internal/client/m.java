// Stand-in for the Play services ad client's shared registry.
package com.google.android.gms.ads.internal.client;

public final class m {
    private static final g FACTORY = new g();

    /** Makes sure the shared registry is ready; this one needs nothing. */
    public static void a() {
    }

    public static g b() {
        return FACTORY;
    }

    /** The name of the app that shows the ads, handed to each ad manager. */
    public static String c() {
        return "com.zalmebex.sunrisesunset";
    }
}
