/*
 * Checks AdView's setup rules and layout under Robolectric. Size and unit id can each be set only
 * once, and loading before both are set fails. After a successful load, a single child frame is
 * placed at the centre of the measured view.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    @Test
    public void sizeAndUnitIdAreSetOnceAndNeededForLoading() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication());
        AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // Neither size nor unit id is set yet.
        assertThrows(IllegalStateException.class, () -> adView.loadAd(request));
        adView.setAdSize(AdSize.SMART_BANNER);
        assertThrows(IllegalStateException.class, () -> adView.setAdSize(AdSize.SMART_BANNER));
        // A size alone is still not enough to load.
        assertThrows(IllegalStateException.class, () -> adView.loadAd(request));
        adView.setAdUnitId("unit");
        assertThrows(IllegalStateException.class, () -> adView.setAdUnitId("other"));
        // None of the failed calls added a child.
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void loadAddsTheFrameAsFirstChildAndLayoutCentresIt() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication());
        adView.setAdSize(new AdSize(200, 50));
        adView.setAdUnitId("unit");
        adView.loadAd(new AdRequest.Builder().build());
        assertEquals(1, adView.getChildCount());
        adView.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        adView.layout(0, 0, 1000, 400);
        View frame = adView.getChildAt(0);
        assertEquals(200, frame.getWidth());
        // The frame is centred: (1000 - 200) / 2 = 400 across and (400 - 50) / 2 = 175 down, with
        // the ad size read as pixels here.
        assertEquals(400, frame.getLeft());
        assertEquals(175, frame.getTop());
    }
}
