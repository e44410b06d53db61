// Stand-in for the Play services wrapper of an AdListener.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.AdListener;

public final class f {
    public final AdListener listener;

    public f(AdListener listener) {
        this.listener = listener;
    }
}
