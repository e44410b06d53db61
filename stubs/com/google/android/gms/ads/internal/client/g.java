// Stand-in for the Play services factory of remote ad managers; no remote service exists here.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import com.google.android.gms.b.hk;

public final class g {
    /** No remote ad manager can be had, so there is none. */
    public u a(Context context, AdSizeParcel size, String adUnitId, hk adapterCreator, int version) {
        return null;
    }
}
