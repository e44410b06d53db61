/*
 * A ViewGroup that shows one ad. Its size, ad unit ID and listeners live in the `an` object held
 * by `manager`. The first loadAd builds the ad manager, hands it the listeners stored so far and
 * adds the manager's frame as the only child. Later setters forward straight to that manager.
 * setAdSize and setAdUnitId may each be called only once, and both must come before the first
 * loadAd. Measuring and layout size the view from the first child, or from the ad size while there
 * is none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.a.d;
import com.google.android.gms.ads.internal.client.AdSizeParcel;
import com.google.android.gms.ads.internal.client.al;
import com.google.android.gms.ads.internal.client.an;
import com.google.android.gms.ads.internal.client.e;
import com.google.android.gms.ads.internal.client.g;
import com.google.android.gms.ads.internal.client.i;
import com.google.android.gms.ads.internal.client.k;
import com.google.android.gms.ads.internal.client.m;
import com.google.android.gms.ads.internal.client.u;
import com.google.android.gms.ads.internal.j;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.a;
import com.google.android.gms.ads.internal.util.client.b;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.google.android.gms.b.dx;
import com.google.android.gms.b.hk;
import com.google.android.gms.b.jw;
import com.google.android.gms.b.kb;

public final class AdView
  extends ViewGroup
{
  /**
   * Holds the view's shared state. Constructors pass attrs to it so size and unit ID can come from
   * XML.
   */
  public final an manager;
  
  public AdView(Context context)
  {
    super(context);
    this.manager = new an(this);
  }
  
  public AdView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.manager = new an(this, attrs);
  }
  
  public AdView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.manager = new an(this, attrs);
  }
  
  public final void loadAd(AdRequest request)
  {
    al requestParcel = request.b;
    try
    {
      // The manager is built only on the first call; later calls skip to loading with the existing
      // one.
      if (manager.adManager == null)
      {
        if (((manager.adSizes == null) || (manager.adUnitId == null)) && (manager.adManager == null)) {
          throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Context context = manager.adView.getContext();
        g clientFactory = m.b();
        AdSizeParcel adSizeParcel = new AdSizeParcel(context, manager.adSizes);
        String adUnitId = manager.adUnitId;
        hk adapterCreator = manager.adapterCreator;
        m.a();
        u adManager;
        // Fall back to the bundled banner manager when no remote one is available
        if (!a.b(context) || (adManager = clientFactory.a(context, adSizeParcel, adUnitId, adapterCreator, 1)) == null)
        {
          b.a("Using BannerAdManager from the client jar.");
          VersionInfoParcel versionInfo = new VersionInfoParcel();
          adManager = new j(context, adSizeParcel, adUnitId, adapterCreator, versionInfo);
        }
        // Listeners set before this point were only stored in `manager`, so each non-null one is
        // wrapped and handed over here.
        manager.adManager = adManager;
        if (manager.adListener != null) {
          manager.adManager.a(new com.google.android.gms.ads.internal.client.f(manager.adListener));
        }
        if (manager.adClickListener != null) {
          manager.adManager.a(new e(manager.adClickListener));
        }
        if (manager.appEventListener != null) {
          manager.adManager.a(new k(manager.appEventListener));
        }
        if (manager.inAppPurchaseListener != null) {
          manager.adManager.a(new jw(manager.inAppPurchaseListener));
        }
        if (manager.playStorePurchaseListener != null) {
          // The play store listener is passed together with manager.publicKey in one call.
          manager.adManager.a(new kb(manager.playStorePurchaseListener), manager.publicKey);
        }
        if (manager.customRenderedListener != null) {
          manager.adManager.a(new dx(manager.customRenderedListener));
        }
        manager.adManager.a(m.c());
        // Has its own catch, so a failed frame lookup still lets the load below run.
        try
        {
          com.google.android.gms.a.a adFrame = manager.adManager.a();
          if (adFrame != null) {
            manager.adView.addView((View)d.a(adFrame));
          }
        }
        catch (RemoteException frameException)
        {
          b.c("Failed to get an ad frame.", frameException);
        }
      }
      // The request is loaded on the existing or newly built manager. Only when that call returns
      // true is requestParcel.i copied into adapterCreator.a.
      if (manager.adManager.a(i.a(manager.adView.getContext(), requestParcel))) {
        manager.adapterCreator.a = requestParcel.i;
      }
    }
    catch (RemoteException loadException)
    {
      // Any RemoteException above goes to b.c and is not rethrown. The IllegalStateException for
      // missing size or unit ID is not caught here.
      b.c("Failed to load ad.", loadException);
    }
  }
  
  public final AdListener getAdListener()
  {
    return this.manager.adListener;
  }
  
  public final AdSize getAdSize()
  {
    return this.manager.a();
  }
  
  public final String getAdUnitId()
  {
    return this.manager.adUnitId;
  }
  
  public final InAppPurchaseListener getInAppPurchaseListener()
  {
    return this.manager.inAppPurchaseListener;
  }
  
  public final String getMediationAdapterClassName()
  {
    return this.manager.b();
  }
  
  /**
   * Centres the first child; a child 20 wide in a 100-wide view lands at left 40. A child that is
   * View.GONE is skipped.
   */
  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    View child = getChildAt(0);
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();
      // child.layout takes coordinates relative to this view, so the parent-relative left is
      // subtracted out. Integer division rounds down, so a 20-wide child in a 101-wide view lands
      // at 40. A 100-wide child in a 60-wide view gets -20 and overhangs both sides.
      left = (right - left - width) / 2;
      top = (bottom - top - height) / 2;
      child.layout(left, top, left + width, top + height);
    }
  }
  
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int height = 0;
    View child = getChildAt(0);
    int width;
    if ((child != null) && (child.getVisibility() != View.GONE))
    {
      // A visible child's measured size wins over the ad size.
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    }
    else
    {
      AdSize adSize = getAdSize();
      if (adSize != null)
      {
        Context context = getContext();
        // A width of -1 is not converted. It is taken from AdSizeParcel.a of the display metrics.
        // Height -2 is treated the same way with AdSizeParcel.b.
        if (adSize.h == -1)
        {
          width = AdSizeParcel.a(context.getResources().getDisplayMetrics());
        }
        else
        {
          m.a();
          width = a.a(context, adSize.h);
        }
        if (adSize.i == -2)
        {
          height = AdSizeParcel.b(context.getResources().getDisplayMetrics());
        }
        else
        {
          m.a();
          height = a.a(context, adSize.i);
        }
      }
      else
      {
        // With no child and no ad size, width and height stay 0 and only the suggested minimums
        // below can raise them.
        width = 0;
      }
    }
    width = Math.max(width, getSuggestedMinimumWidth());
    height = Math.max(height, getSuggestedMinimumHeight());
    // resolveSize lets an EXACTLY spec override the wanted size and caps it under AT_MOST. A
    // wanted 320 under AT_MOST 300 becomes 300.
    setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
  }
  
  public final void setAdListener(AdListener listener)
  {
    try
    {
      // The listener is stored before forwarding, so it stays set even if forwarding throws.
      manager.adListener = listener;
      if (manager.adManager != null) {
        manager.adManager.a(listener != null ? new com.google.android.gms.ads.internal.client.f(listener) : null);
      }
    }
    catch (RemoteException ex)
    {
      b.c("Failed to set the AdListener.", ex);
    }
    // A listener that is also a client.a is passed to manager.a as well, and null clears it there.
    // Any other listener leaves the earlier value untouched.
    if ((listener != null) && (listener instanceof com.google.android.gms.ads.internal.client.a)) {
      this.manager.a((com.google.android.gms.ads.internal.client.a)listener);
    } else if (listener == null) {
      this.manager.a(null);
    }
  }
  
  public final void setAdSize(AdSize adSize)
  {
    AdSize[] adSizes = new AdSize[1];
    adSizes[0] = adSize;
    // The check comes before the assignment, so a second call throws and keeps the first size.
    if (manager.adSizes != null) {
      throw new IllegalStateException("The ad size can only be set once on AdView.");
    }
    manager.adSizes = adSizes;
    try
    {
      if (manager.adManager != null) {
        manager.adManager.a(new AdSizeParcel(manager.adView.getContext(), manager.adSizes));
      }
    }
    catch (RemoteException ex)
    {
      b.c("Failed to set the ad size.", ex);
    }
    // Needed so onMeasure picks up the new size while the view has no child.
    manager.adView.requestLayout();
  }
  
  public final void setAdUnitId(String adUnitId)
  {
    if (manager.adUnitId != null) {
      throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
    }
    // Only stored. An existing manager is not told, so it takes effect when loadAd builds one.
    manager.adUnitId = adUnitId;
  }
  
  public final void setInAppPurchaseListener(InAppPurchaseListener listener)
  {
    // Refuses once a play store purchase listener is set.
    if (manager.playStorePurchaseListener != null) {
      throw new IllegalStateException("Play store purchase parameter has already been set.");
    }
    try
    {
      manager.inAppPurchaseListener = listener;
      if (manager.adManager != null) {
        manager.adManager.a(listener != null ? new jw(listener) : null);
      }
    }
    catch (RemoteException ex)
    {
      b.c("Failed to set the InAppPurchaseListener.", ex);
    }
  }
}
