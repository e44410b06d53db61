// Stand-in for the Play services ad client utilities.
package com.google.android.gms.ads.internal.util.client;

import android.content.Context;
import android.util.TypedValue;

public final class a {
    /** Whether a remote ad service is available: none is on this device. */
    public static boolean b(Context context) {
        return false;
    }

    /** dp to pixels. */
    public static int a(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
