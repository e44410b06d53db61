// Stand-in for the Play services wrapper of an ad click listener.
package com.google.android.gms.ads.internal.client;

public final class e {
    public final a listener;

    public e(a listener) {
        this.listener = listener;
    }
}
