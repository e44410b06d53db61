// Stand-in for the Play services step that turns a request into what the ad manager loads.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

public final class i {
    public static al a(Context context, al request) {
        return request;
    }
}
