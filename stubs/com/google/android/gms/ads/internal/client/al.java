// Stand-in for the Play services ad request parcel.
package com.google.android.gms.ads.internal.client;

import java.util.Set;

public final class al {
    /** The test device IDs of the request. */
    public final Set<String> i;

    public al(Set<String> testDevices) {
        i = testDevices;
    }
}
