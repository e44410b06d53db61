// Stand-in for the Play services wrapper of an app event listener.
package com.google.android.gms.ads.internal.client;

public final class k {
    public final Object listener;

    public k(Object listener) {
        this.listener = listener;
    }
}
