// Stand-in for the Play services in-app purchase listener: AdView only stores and hands it on.
package com.google.android.gms.ads.purchase;

/**
 * No methods are declared here, unlike the Play services interface, which declares
 * onInAppPurchaseRequested.
 */
public interface InAppPurchaseListener {
}
