// Stand-in for the Play services bitmap cache type that ImageManager declares.
package com.google.android.gms.b;

public final class qc {
}
