// Stand-in for the Play services banner size, in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width and automatic height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /** Width in dp, -1 for the full width. */
    public final int h;
    /** Height in dp, -2 for the automatic height. */
    public final int i;

    public AdSize(int width, int height) {
        h = width;
        i = height;
    }
}
