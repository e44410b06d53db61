/*
 * Builds a table of rise and set times for the Moon and for the planets from Mercury to Neptune,
 * for one place and one day, and shows it as generated HTML in a WebView. onCreateView reads the
 * place, date, time-zone offset and ad flag from the fragment arguments and computes the start of
 * that day in the target zone. It then computes each body's events through AstroUtils and formats
 * them with SunUtils into table rows. An ad banner is added at the bottom only when the arguments
 * mark the user as not ad-free.
 */
package com.zalmebex.sunrisesunset;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalmebex.sunrisesunset.astro.GeoPoint;
import com.zalmebex.sunrisesunset.astro.AstroUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.TimeZone;

public class PlanetsFragment extends Fragment {

	/**
	 * Coordinates default to 0 when the fragment has no arguments, and they then feed the GeoPoint
	 * used for every event.
	 */
	double latitude;
	double longitude;
	Date date = new Date();
	View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.planets, container, false);
        String location_name = "";
        Bundle extras = getArguments();
        // The ad is shown only when arguments exist and "isadfree" is false; getBoolean returns
        // false for a missing key, so arguments without that key also show the ad.
        boolean isAdfree = true;
        if (extras != null) {
        	latitude = extras.getDouble("latitude");
        	longitude = extras.getDouble("longitude");
        	location_name = extras.getString("location_name");
        	date = (Date) extras.get("date");
        	isAdfree = extras.getBoolean("isadfree");
        }
        if (!isAdfree) {
            // Create an ad.
            AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.app_admob_mediation_id));
            RelativeLayout.LayoutParams adsParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            adsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ViewGroup)rootView).addView(adView, adsParams);
            // Initiate a generic request to load it with an ad.
    		AdRequest adRequest = new AdRequest.Builder()
       		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    		.addTestDevice("D08BDA99D158AACC272D6048237CB5FB")
    		.build();
            adView.loadAd(adRequest);
        }
        
        GeoPoint loc = new GeoPoint(latitude, longitude);
        
        TimeZone tz = TimeZone.getDefault();
        // The "timezone" argument is in hours and becomes milliseconds, e.g. 5.5 gives 19800000;
        // with no arguments the offset is 0.
        tz.setRawOffset((int)(3600000 * (extras == null ? 0 : extras.getFloat("timezone"))));
        
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        // Moves local midnight to midnight in the target zone: with the device at offset 0 and a
        // target of +2 h, this subtracts 7200000 ms, giving 22:00 UTC on the previous day.
        now.setTimeInMillis(now.getTimeInMillis() 
        		- tz.getRawOffset() + now.getTimeZone().getRawOffset() );
        
        
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dateF = new SimpleDateFormat("EEE, d MMM yyyy");

        String body = location_name + ", " + dateF.format(now.getTime());
        body += "<br><table  width='100%25'>"
        		+ "<tr><td  width='20%25'></td><td  width='20%25'>Planet</td><td width='30%25'>Rise</td><td width='30%25'>Set</td></tr>"; 
        
        // Either event can be null, and that leaves the table cell empty.
        Calendar rise = AstroUtils.Moon.computeEvent(now, loc, AstroUtils.Event.RISE);
        Calendar set = AstroUtils.Moon.computeEvent(now, loc, AstroUtils.Event.SET);
        
        float phase = AstroUtils.Moon.phaseAngle(now.getTime());
        // The phase angle picks one of the numbered moon images, e.g. 180 degrees gives
        // (int)(30*0.5) = 15, so moon15.png is used.
        body += "<tr style='background-color:#333333'><td ><img width=48 height=48 src='file:///android_asset/moon/moon"
        +String.valueOf((int) (30 * (phase / 360)))+".png'/> </td><td>"+ AstroUtils.Moon.getLocalizedName(getActivity());
        
        // Illuminated percentage derived from the phase angle shifted by 180 degrees
        phase -= 180;
        // After the shift, 180 degrees gives cos 0 = 1 and 100 %, and 0 degrees gives cos(-180) =
        // -1 and 0 %.
        String illumPct = String.valueOf((int)(50*(1+Math.cos(phase*Math.PI/180))))+" % ";
        body+="<br>"+illumPct;

        // Event times are converted to the target zone before formatting as HH:mm.
        body+="</td><td>" + (rise == null ? "" : sdf.format(SunUtils.toLocalDate(rise.getTime(), tz)));
        body+="</td><td>" + (set == null ? "" : sdf.format(SunUtils.toLocalDate(set.getTime(), tz)));

        body += "</td></tr>";

        // EnumSet.range takes the enum constants from Mercury to Neptune in declaration order,
        // both ends included.
        for (AstroUtils p : EnumSet.range(AstroUtils.Mercury, AstroUtils.Neptune)) {
        	rise = p.computeEvent(now, loc, AstroUtils.Event.RISE);
        	set = p.computeEvent(now, loc, AstroUtils.Event.SET);
            // The icon asset name comes from the lowercased constant name, e.g. Mercury gives
            // mercury_icon.png.
            body += "<tr><td ><img src='file:///android_asset/"+p.toString().toLowerCase()+"_icon.png'/> </td><td>"+ 
            p.getLocalizedName(getActivity());
            body+="</td><td>" + (rise == null ? "" : sdf.format(SunUtils.toLocalDate(rise.getTime(), tz)));
            body+="</td><td>" + (set == null ? "" : sdf.format(SunUtils.toLocalDate(set.getTime(), tz)));
            body += "</td></tr>";
        }
        
        body += "</table><br/><br/><br><br><br/>";
        
        WebView webView = (WebView) rootView.findViewById(R.id.webView1);
        
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollContainer(false);
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.requestFocus();
        
        String css =  "body{color: #deffc2; background-color: #000010;font-family: 'monospace';}";
        css += " table{border-collapse:collapse;}table, th,td{ border: 1px solid grey;} td{text-align:center;}";
        
        String customHtml ="<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><style type=\"text/css\">"
                + css +"</style></head><body>" + body + "</body></html>";
        
        webView.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        webView.reload();
        
        return rootView;
    }
}
