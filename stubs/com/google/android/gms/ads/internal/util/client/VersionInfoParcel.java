// Stand-in for the Play services version record handed to the bundled banner manager.
package com.google.android.gms.ads.internal.util.client;

public final class VersionInfoParcel {
}
