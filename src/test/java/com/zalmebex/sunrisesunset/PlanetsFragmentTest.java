/*
 * Checks the planets page fragment under Robolectric, from its arguments to the HTML table and the
 * ad banner it shows. show attaches a fresh PlanetsFragment to a new activity's content area and
 * returns its root view, and html reads the markup last loaded into the page's web view through
 * its shadow. The test pins the default time zone to UTC and restores it in a finally block, so
 * later tests see the original zone even when an assertion fails.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The other version's planets page, added by a host with its arguments. */
@RunWith(RobolectricTestRunner.class)
public class PlanetsFragmentTest {

    /**
     * Every argument key is filled here, so the two calls in the test differ only in the isadfree
     * flag.
     */
    static ViewGroup show(boolean adFree) {
        Bundle arguments = new Bundle();
        arguments.putDouble("latitude", 52.52);
        arguments.putDouble("longitude", 13.405);
        arguments.putString("location_name", "Berlin");
        arguments.putSerializable("date", new Date(1734739200000L)); // 2024-12-21 00:00 UT
        arguments.putBoolean("isadfree", adFree);
        // A zero offset, so the table's times are expected in UT; they match AstroUtilsTest's
        // Berlin values for the same start.
        arguments.putFloat("timezone", 0);
        return show(arguments);
    }

    static ViewGroup show(Bundle arguments) {
        PlanetsFragment fragment = new PlanetsFragment();
        fragment.setArguments(arguments);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView already returns the inflated root; a
        // plain commit would leave it pending and the view null here.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (ViewGroup) fragment.getView();
    }

    static String html(ViewGroup root) {
        // Reads only the payload of the last loadDataWithBaseURL call on the view with id
        // webView1.
        return ShadowWebView.class.cast(shadowOf((android.webkit.WebView) root.findViewById(R.id.webView1))).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listsTheMoonAndThePlanetsWithABannerUnlessAdFree() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            ViewGroup root = show(false);
            String html = html(root);
            assertTrue(html.contains("moon/moon20.png'/> </td><td>Moon<br>"));
            assertTrue(html.contains("</td><td>21:59</td><td>10:47</td></tr>"));
            assertTrue(html.contains("Saturn</td><td>10:47</td><td>21:26</td></tr>"));
            assertTrue(html.contains("Neptune</td><td>11:04</td><td>22:45</td></tr>"));
            // The banner is expected as the root's last child, pinned by ALIGN_PARENT_BOTTOM and
            // holding exactly one child view.
            AdView banner = (AdView) root.getChildAt(root.getChildCount() - 1);
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                    .getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
            assertEquals(1, banner.getChildCount());

            root = show(true);
            assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

            // A host may add it with no arguments at all: today at 0, 0 in UT, with no banner.
            root = show(null);
            // Only the presence of a Neptune row is checked, since the date is today's and the
            // times change from run to run.
            assertTrue(html(root).contains(">Neptune</td>"));
            assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
