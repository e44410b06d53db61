// Stand-in for the Play services wrapper of an object, with d.a(...) to unwrap it.
package com.google.android.gms.a;

public final class d implements a {
    private final Object wrapped;

    public d(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static Object a(a wrapper) {
        return ((d) wrapper).wrapped;
    }
}
