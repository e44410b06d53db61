// Stand-in for the Play services wrapper of an in-app purchase listener.
package com.google.android.gms.b;

import com.google.android.gms.ads.purchase.InAppPurchaseListener;

public final class jw {
    public final InAppPurchaseListener listener;

    public jw(InAppPurchaseListener listener) {
        this.listener = listener;
    }
}
