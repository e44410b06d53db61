// Stand-in for the Play services holder of an AdView's state.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.internal.util.client.b;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.google.android.gms.b.hk;

public final class an {
    public final hk adapterCreator = new hk();
    public AdListener adListener;
    public a adClickListener;
    public u adManager;
    public AdSize[] adSizes;
    public String adUnitId;
    public String publicKey;
    public final ViewGroup adView;
    public Object appEventListener;
    public InAppPurchaseListener inAppPurchaseListener;
    public Object playStorePurchaseListener;
    public Object customRenderedListener;

    public an(ViewGroup view) {
        adView = view;
    }

    public an(ViewGroup view, AttributeSet attrs) {
        this(view);
    }

    /** The ad size, or null before it is set. */
    public AdSize a() {
        return adSizes == null ? null : adSizes[0];
    }

    /** The mediation adapter's class name: none, as the bundled manager uses no adapter. */
    public String b() {
        return null;
    }

    public void a(a clickListener) {
        adClickListener = clickListener;
        try {
            if (adManager != null) {
                adManager.a(clickListener != null ? new e(clickListener) : null);
            }
        } catch (RemoteException ex) {
            b.c("Failed to set the AdClickListener.", ex);
        }
    }
}
