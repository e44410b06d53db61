// Stand-in for the Play services banner size in pixels.
package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

public final class AdSizeParcel {
    public final int widthPixels;
    public final int heightPixels;

    public AdSizeParcel(Context context, AdSize[] sizes) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AdSize size = sizes[0];
        widthPixels = size.h == -1 ? a(metrics) : com.google.android.gms.ads.internal.util.client.a.a(context, size.h);
        heightPixels = size.i == -2 ? b(metrics) : com.google.android.gms.ads.internal.util.client.a.a(context, size.i);
    }

    /** The full width of the display in pixels. */
    public static int a(DisplayMetrics metrics) {
        return metrics.widthPixels;
    }

    /** The smart banner's height in pixels: 32, 50 or 90 dp by the display's height. */
    public static int b(DisplayMetrics metrics) {
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        int bannerDp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
        return (int) (bannerDp * metrics.density);
    }
}
