/*
 * Renders rise and set times of the planets for a chosen day and location as an HTML table in a
 * WebView, and hands the same calendar to a PlanetView drawing. onCreateView inflates the layout,
 * sets up the WebView and registers the fragment with MainActivity, which is how updatePlanets
 * gets called later. Each update builds the whole page again, table plus inline CSS, and replaces
 * the WebView content. Calls made before the layout exists are ignored.
 */
package com.zalmebex.sunrisesunset;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalmebex.sunrisesunset.astro.AstroUtils;
import com.zalmebex.sunrisesunset.astro.GeoPoint;
import com.zalmebex.sunrisesunset.graphics.PlanetView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.TimeZone;

public final class PlanetFragment extends android.support.v4.app.Fragment {
    double latitude;
    double longitude;
    Date date;
    PlanetView planetView;
    View rootView;
    WebView webView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.planets, container, false);
        webView = (WebView) this.rootView.findViewById(R.id.webView1);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollContainer(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.getSettings().setBuiltInZoomControls(true);
        // Focus lets the WebView take input for its built-in zoom controls.
        webView.requestFocus();
        planetView = (PlanetView) rootView.findViewById(R.id.planetView);
        ((MainActivity) getActivity()).setPlanetFragment(this);
        return this.rootView;
    }

    public final void updatePlanets(Location location, Calendar date, TimeZone timeZone) {
        if (this.rootView == null)
            return;

        latitude = location.getLatitude();
        longitude = location.getLongitude();
        this.date = date.getTime();
        GeoPoint geoPoint = new GeoPoint(latitude, longitude);
        // Rebuilt in the target zone at 00:01 on the same day, month and year read from the
        // caller's calendar, so the planet events are searched from the start of that local day.
        Calendar localDate = Calendar.getInstance(timeZone);
        localDate.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        localDate.set(Calendar.MONTH, date.get(Calendar.MONTH));
        localDate.set(Calendar.YEAR, date.get(Calendar.YEAR));
        localDate.set(Calendar.HOUR_OF_DAY, 0);
        localDate.set(Calendar.MINUTE, 1);
        localDate.set(Calendar.SECOND, 0);
        // Follows the device's 12- or 24-hour setting.
        DateFormat formatter = android.text.format.DateFormat.getTimeFormat(getActivity());
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, getResources().getConfiguration().locale);
        df.setTimeZone(timeZone);
        StringBuilder text = new StringBuilder();
        text.append("<table  width='100%25'>" +
                "<tr><th width='20%25'></th>" +
                "<th  width='40%25'><b>" + getString(R.string.planet_info) + "</b></th>" +
                "<th width='20%25'><b>" + getString(R.string.rise) + "</b></th>" +
                "<th width='20%25'><b>" + getString(R.string.set) + "</b></th></tr>");
        // Inclusive range over the enum's declaration order from Mercury to Neptune.
        for (AstroUtils planet : EnumSet.range(AstroUtils.Mercury, AstroUtils.Neptune)) {
            // A null result for either event leaves that table cell empty rather than failing.
            Calendar rise = planet.computeEvent(localDate, geoPoint, AstroUtils.Event.RISE);
            Calendar set = planet.computeEvent(localDate, geoPoint, AstroUtils.Event.SET);
            text.append("<tr>" +
                    "<td ><img height='36' src='file:///android_asset/")
                    .append(planet.toString().toLowerCase()).append("_icon.png'/> </td>")
                    .append("<td>").append(planet.getLocalizedName(getActivity())).append("</td>")
                    .append("<td  class='bold'>")
                    .append(rise == null ? "" : formatter.format(SunUtils.toLocalDate(rise.getTime(), timeZone)))
                    .append("</td><td class='bold'>")
                    .append(set == null ? "" : formatter.format(SunUtils.toLocalDate(set.getTime(), timeZone)))
                    .append("</td>")
                    .append("</tr>");

        }
        planetView.setValues(date);
        text.append("</table><br/><br/><br><br><br/>");

        String html = "<!DOCTYPE html><html><head>" +
                "<meta charset=\"UTF-8\" />" +
                "<style type=\"text/css\">";
        String css = new StringBuilder().append("body{")
                .append("color: #C2EAFF; background-color: #07131A;")
                .append("font-size:1.2em;")
                .append("}").toString();
        html += css;
        css = " table{border-collapse:collapse;}" +
                "table, th,td{ border: 1px solid #151515;}" +
                " th{background-color:#222;}" +
                " td{text-align:center;}" +
                " .bold {font-weight:bold;}";
        html += css;
        html += "</style></head><body>";
        html += text;
        html += "</body></html>";

        // Null base and history URLs; the page is loaded as text with UTF-8, matching the meta
        // charset in the head.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }

}
