// Stand-in for the Play services mediation adapter creator: it keeps the last request's test devices.
package com.google.android.gms.b;

import java.util.Set;

public final class hk {
    public Set<String> a;
}
