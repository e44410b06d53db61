// Stand-in for the Play services ad manager interface, with the calls that AdView makes.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

import com.google.android.gms.b.dx;
import com.google.android.gms.b.jw;
import com.google.android.gms.b.kb;

public interface u {
    void a(f adListener) throws RemoteException;

    void a(e clickListener) throws RemoteException;

    void a(k appEventListener) throws RemoteException;

    void a(jw purchaseListener) throws RemoteException;

    void a(kb playStorePurchaseListener, String publicKey) throws RemoteException;

    void a(dx renderedListener) throws RemoteException;

    void a(String appName) throws RemoteException;

    void a(AdSizeParcel size) throws RemoteException;

    /** The wrapped frame view of the banner. */
    com.google.android.gms.a.a a() throws RemoteException;

    /** Loads the request; true when it is accepted. */
    boolean a(al request) throws RemoteException;
}
