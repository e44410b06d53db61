// Stand-in for the Play services ad logging, through android.util.Log.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class b {
    private static final String TAG = "Ads";

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void c(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
