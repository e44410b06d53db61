// Stand-in for the Play services wrapper of a custom rendered ad listener.
package com.google.android.gms.b;

public final class dx {
    public final Object listener;

    public dx(Object listener) {
        this.listener = listener;
    }
}
