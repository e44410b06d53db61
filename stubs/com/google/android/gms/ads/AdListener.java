// Stand-in for the Play services ad listener: AdView only stores and hands it on.
package com.google.android.gms.ads;

public abstract class AdListener {
}
