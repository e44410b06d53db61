// Stand-in for the Play services bundled banner manager. The ad service is not rebuilt: the frame
// is a plain placeholder of the banner's size, and a load is accepted with nothing fetched.
package com.google.android.gms.ads.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.a.d;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.client.al;
import com.google.android.gms.ads.internal.client.e;
import com.google.android.gms.ads.internal.client.f;
import com.google.android.gms.ads.internal.client.k;
import com.google.android.gms.ads.internal.client.u;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.b.dx;
import com.google.android.gms.b.hk;
import com.google.android.gms.b.jw;
import com.google.android.gms.b.kb;

public final class j implements u {
    private final View frame;

    public j(Context context, AdSizeParcel size, String adUnitId, hk adapterCreator, VersionInfoParcel version) {
        frame = new View(context);
        frame.setBackgroundColor(Color.GRAY);
        frame.setLayoutParams(new ViewGroup.LayoutParams(size.widthPixels, size.heightPixels));
    }

    @Override
    public void a(f adListener) {
    }

    @Override
    public void a(e clickListener) {
    }

    @Override
    public void a(k appEventListener) {
    }

    @Override
    public void a(jw purchaseListener) {
    }

    @Override
    public void a(kb playStorePurchaseListener, String publicKey) {
    }

    @Override
    public void a(dx renderedListener) {
    }

    @Override
    public void a(String appName) {
    }

    @Override
    public void a(AdSizeParcel size) {
        frame.setLayoutParams(new ViewGroup.LayoutParams(size.widthPixels, size.heightPixels));
    }

    @Override
    public com.google.android.gms.a.a a() {
        return new d(frame);
    }

    @Override
    public boolean a(al request) {
        return true;
    }
}
