// Stand-in for the Play services wrapped object handed across the ad service.
package com.google.android.gms.a;

public interface a {
}
