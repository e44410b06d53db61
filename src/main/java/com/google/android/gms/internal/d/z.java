/*
 * Holds a request object, a list of client entries and a tag string, and writes them into a Parcel
 * as numbered fields. Equality compares all three fields, while the hash uses only the request.
 * Reading back from a Parcel goes through CREATOR.
 */
package com.google.android.gms.internal.d;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * Parcelable holding a request, a list of client identities and a tag.
 */
public final class z extends com.google.android.gms.common.internal.a.a {
    /**
     * Android finds this public static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<z> CREATOR = new aa();

    /**
     * Shared immutable empty list.
     */
    static final List<com.google.android.gms.common.internal.c> a = Collections.emptyList();
    static final com.google.android.gms.location.l b = new com.google.android.gms.location.l();

    /**
     * Stores the given references as they are, without copying or null checks.
     */
    z(com.google.android.gms.location.l request, List<com.google.android.gms.common.internal.c> clients, String tag) {
        this.c_3 = request;
        this.d = clients;
        this.e = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof z)) {
            return false;
        }
        z other = (z) obj;
        if (com.google.android.gms.common.internal.o.a(this.c_3, other.c_3)
                && com.google.android.gms.common.internal.o.a(this.d, other.d)
                && com.google.android.gms.common.internal.o.a(this.e, other.e)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException if the request is null.
        return this.c_3.hashCode();
    }

    private com.google.android.gms.location.l c_3;
    private List<com.google.android.gms.common.internal.c> d;
    private String e;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // 20293 is the safe-parcel object header marker
        int start = com.google.android.gms.common.internal.a.c.a(dest, 20293);
        // Field ids 1 to 3 must match what the CREATOR reads back.
        com.google.android.gms.common.internal.a.c.a(dest, 1, this.c_3, flags);
        com.google.android.gms.common.internal.a.c.b(dest, 2, this.d);
        com.google.android.gms.common.internal.a.c.a(dest, 3, this.e);
        // Takes the position returned by the opening call so it can close this object's region.
        com.google.android.gms.common.internal.a.c.b(dest, start);
    }
}
