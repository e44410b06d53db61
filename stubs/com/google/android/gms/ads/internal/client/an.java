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
    public final hk a_3 = new hk();
    public AdListener b_3;
    public a c;
    public u d;
    public AdSize[] e;
    public String f_2;
    public String g;
    public final ViewGroup h;
    public Object i_2;
    public InAppPurchaseListener j;
    public Object k;
    public Object l;

    public an(ViewGroup view) {
        h = view;
    }

    public an(ViewGroup view, AttributeSet attrs) {
        this(view);
    }

    /** The ad size, or null before it is set. */
    public AdSize a() {
        return e == null ? null : e[0];
    }

    /** The mediation adapter's class name: none, as the bundled manager uses no adapter. */
    public String b() {
        return null;
    }

    public void a(a clickListener) {
        c = clickListener;
        try {
            if (d != null) {
                d.a(clickListener != null ? new e(clickListener) : null);
            }
        } catch (RemoteException ex) {
            b.c("Failed to set the AdClickListener.", ex);
        }
    }
}
