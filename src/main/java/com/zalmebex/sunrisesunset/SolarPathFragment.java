/*
 * Hosts a 3D solar-path view with controls, a colour legend and an equation-of-time calculation. A
 * seek bar maps its position to an hour of the day, feeds it to the view and shows it as HH:MM;
 * two switches toggle the moon in the rendered scene and the visibility of the legend WebView. The
 * fragment registers itself with MainActivity, which later calls updateSolarPath to pass location,
 * date, zone and declination on to the view. Pause and resume are forwarded to the view so it
 * follows the fragment lifecycle.
 */
package com.zalmebex.sunrisesunset;

import android.location.Location;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public final class SolarPathFragment extends android.support.v4.app.Fragment {
    View rootView;
    SeekBar timeSeekBar;
    WebView infoView;
    double equationOfTime;
    private VisualisationView solarPathView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.solarpath, container, false);

        this.solarPathView = (VisualisationView) this.rootView.findViewById(R.id.glsurfaceview);
        this.solarPathView.setFocusableInTouchMode(true);
        this.solarPathView.requestFocus();
        ((SwitchCompat) rootView.findViewById(R.id.showMoonButton))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Flips a flag on the renderer's scene; requestRender then asks for a
                        // redraw so the change shows at once.
                        SolarPathFragment.this.solarPathView.renderer.scene.showMoon = isChecked;
                        SolarPathFragment.this.solarPathView.requestRender();
                        Log.d("SolarPathFragment", isChecked ? "Showing Moon" : "Hiding Moon.");
                    }
                });

        this.timeSeekBar = (SeekBar) this.rootView.findViewById(R.id.timeOfDay);
        this.timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Scales progress to 0–24 hours: with max 1440, progress 810 gives 13.5, shown as
                // "13:30".
                float hours = progress * 24f / seekBar.getMax();
                SolarPathFragment.this.solarPathView.setHour(hours);
                int hour = (int) hours;
                int minutes = (int) ((hours - hour) * 60);
                String timeText = "";
                // Zero-pads both parts to get HH:MM.
                if (hour < 10) {
                    timeText = timeText + "0";
                }
                timeText = timeText + String.valueOf(hour) + ":";
                if (minutes < 10) {
                    timeText = timeText + "0";
                }
                timeText = timeText + String.valueOf(minutes);
                ((TextView) SolarPathFragment.this.rootView.findViewById(R.id.timeDisplay)).setText(timeText);
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        infoView = (WebView) this.rootView.findViewById(R.id.infoView);

        ((SwitchCompat) this.rootView.findViewById(R.id.infoButton)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String text;
                if (isChecked) {
                    SolarPathFragment.this.infoView.setVisibility(View.VISIBLE);
                    text = "Showing Infoview";
                } else {
                    // GONE also drops the WebView from layout, unlike INVISIBLE.
                    SolarPathFragment.this.infoView.setVisibility(View.GONE);
                    text = "Hiding Infoview.";
                }
                Log.d("SolarPathFragment", text);
            }
        });


        infoView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        infoView.setScrollContainer(false);
        infoView.getSettings().setBuiltInZoomControls(true);
        // Given focus after the solar path view, so this WebView ends up holding it.
        infoView.requestFocus();

        ((MainActivity) getActivity()).setSolarPathFragment(this);

        Calendar calendar = Calendar.getInstance();
        // Device's current local time as a fractional hour, e.g. 14:45 gives 14.75.
        float currentHour = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60.0f;
        int max = timeSeekBar.getMax();
        // Moves the bar to the current time; if the value differs from the current progress the
        // listener fires and sets both the view hour and the time label.
        timeSeekBar.setProgress((int) (currentHour / 24.0f * max));

        String legendText =
                "<br><br><a style='font-size:1.2em;color:#FFEDBA' href=\"http://en.wikipedia.org/wiki/Twilight#Definitions\">Definitions and Explanations of Terms</a><br><br>"
                        + "<table><tr>";
        // The HTML is loaded as it is, not percent-decoded: a width attribute still reads '5%25' as
        // 5 %, but CSS takes only a plain '%'. These colours must match the lines drawn in the solar
        // path view.
        legendText += "<td width='5%25' style='background-color:#CC3333'></td><td>" + getResources().getString(R.string.summer_solstice) + "</td>";
        legendText += "<td width='5%25' style='background-color:#3399FB'></td><td>" + getResources().getString(R.string.winter_solstice) + "</td>";
        legendText += "</tr><tr>";
        legendText += "<td width='5%25' style='background-color:#FF0000'></td><td>" + getResources().getString(R.string.astronomical_rise_set) + "</td>";
        legendText += "<td width='5%25' style='background-color:#00FF00'></td><td>" + getResources().getString(R.string.nautical_rise_set) + "</td>";
        legendText += "</tr><tr>";
        legendText += "<td width='5%25' style='background-color:#0000FF'></td><td>" + getResources().getString(R.string.civil_rise_set) + "</td>";
        legendText += "<td width='5%25' style='background-color:#FFFF00'></td><td>" + getResources().getString(R.string.official_rise_set) + "</td>";
        legendText += "</tr><tr>";
        legendText += "<td width='5%25' style='background-color:#FF8800'></td><td>" + getResources().getString(R.string.current_solar_path) + "</td>";
        legendText += "<td width='5%25' style='background-color:#963296'></td><td>" + getResources().getString(R.string.transit) + "</td>";
        legendText += "</tr></table>";

        String html = "<!DOCTYPE html>\n" +
                "<html><head>" +
                "<style type=\"text/css\">";
        // Fixed small monospace text so the legend fits under the view.
        String css = "" +
                "body{" +
                "color: #deffc2; background-color: #000010;" +
                "font-size:10px;" +
                "font-family: 'monospace';" +
                "}";
        css += "table {width:100%;font-size:10px;}";
        html += css;
        html += "</style></head><body>";
        html += legendText;
        html += "</body></html>";

        infoView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        return this.rootView;
    }

    /**
     * Returns hours: a longitude correction of 4 minutes per degree away from the zone meridian
     * (15° per hour of offset) plus an equation-of-time series, divided by 60. Day 81 makes d = 0,
     * so at longitude 0 and zone 0 the result is -7.53 / 60 ≈ -0.1255 h; at longitude 10° in zone
     * +1 the first term adds 4 × (10 - 15) = -20 minutes.
     */
    public static double computeEquationOfTime(Calendar calendar, double longitude, double timeZone) {
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR) - 81;
        double d = dayOfYear * (2 * Math.PI / 365.0);
        return (4 * (longitude - 15.0 * timeZone) + (
                9.87 * Math.sin(2 * d)
                        - 7.53 * Math.cos(d)
                        - 1.5 * Math.sin(d)
        )) / 60.0;
    }

    public final void updateSolarPath(Location location, Calendar date, TimeZone timeZone, double declination) {
        if (this.rootView == null) {
            return;
        }
        double longitude = location.getLongitude();
        // Offset taken at the calendar's own instant, so daylight saving is applied for that date;
        // divided into hours as in the other fragments.
        long offset = timeZone.getOffset(date.getTimeInMillis());
        float utcTimeZone = offset / 3.6E06F;
        equationOfTime = computeEquationOfTime(date, longitude, utcTimeZone);
        // Everything the view needs is narrowed to float here, including the declination passed in
        // by the caller.
        solarPathView.update(date, timeZone, (float) location.getLatitude(), (float) location.getLongitude(), (float) declination, (float) this.equationOfTime);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forwarded after the fragment's own resume so the view restarts with it.
        solarPathView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Forwarded after the fragment's own pause so the view stops along with it.
        solarPathView.onPause();
    }

}
