// Stand-in for the Play services wrapper of a Play Store purchase listener.
package com.google.android.gms.b;

public final class kb {
    public final Object listener;

    public kb(Object listener) {
        this.listener = listener;
    }
}
