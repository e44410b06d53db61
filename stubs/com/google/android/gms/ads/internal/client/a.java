// Stand-in for the Play services ad click listener type that AdView hands on.
package com.google.android.gms.ads.internal.client;

public interface a {
}
