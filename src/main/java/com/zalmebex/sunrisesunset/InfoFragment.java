/*
 * Derives sun and calendar figures for one day at a location and shows them in the info layout: it
 * builds a SunCalculator for local noon, pushes declination, day number and an orbit angle into
 * the InfoView drawing, and fills text fields with the Julian day, right ascension, declination
 * and equation of time. The tab strip only moves the InfoView widget position. updateInfo does
 * nothing until onCreateView has inflated the layout.
 */
package com.zalmebex.sunrisesunset;

import android.location.Location;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmebex.sunrisesunset.graphics.InfoView;

import java.util.Calendar;
import java.util.TimeZone;

public final class InfoFragment extends android.support.v4.app.Fragment {

    InfoView infoView;
    View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.info_layout, container, false);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.info_tabs);
        infoView = (InfoView) rootView.findViewById(R.id.infoView);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                InfoFragment.this.infoView.setWidgetPosition(tab.getPosition());
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return this.rootView;
    }

    public final void updateInfo(Location location, Calendar date, TimeZone timeZone) {

        if (this.rootView == null)
            return;
        // Works on a copy so the caller's calendar is untouched; pinning it to 12:00 makes the
        // zone offset below the one in force at local noon.
        Calendar cal = (Calendar) date.clone();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        long offset = timeZone.getOffset(cal.getTimeInMillis());
        // Milliseconds to hours: a +05:30 zone gives 19,800,000 / 3,600,000 = 5.5.
        float UTCoffset = offset / 3.6E06F;
        SunCalculator sunCalculator = new SunCalculator(
                location.getLatitude(),
                location.getLongitude(),
                cal,
                UTCoffset,
                SunCalculator.Zenith.OFFICIAL);

        int day = cal.get(Calendar.DAY_OF_YEAR);

        double declination = sunCalculator.getDeclinationDegrees() * Math.PI / 180.0;
        infoView.declination = (float) declination;
        infoView.dayOfYear = day;
        // Day 1 gives (-11/365 - 1/365) × 2π ≈ -0.2066 rad; the angle falls by 2π/365 for each
        // later day.
        infoView.orbitAngle = (float) ((-11.0 / 365 - day / 365.0f) * 2.0 * Math.PI);
        infoView.northernHemisphere = (location.getLatitude() > 0);

        ((TextView) rootView.findViewById(R.id.jd)).setText(String.valueOf(sunCalculator.julianDay));

        double ra = sunCalculator.sunLongitude;

        TextView textViewRA = (TextView) rootView.findViewById(R.id.ra);
        // Treated as radians: π/2 gives 6.0, shown as "6 h, 0 m"; the minutes come from the
        // truncated fraction.
        double raHours = ra * 12 / Math.PI;
        int wholeHours = (int) raHours;
        textViewRA.setText(String.valueOf(wholeHours) + " h" + ", " + String.valueOf((int) ((raHours - wholeHours) * 60)) + " m");

        double dec = sunCalculator.sunDeclination;
        TextView textViewDec = (TextView) rootView.findViewById(R.id.dec);
        // Truncates to two decimals: 0.4 rad is 22.918°, so 2291 / 100.0 shows "22.91°".
        textViewDec.setText((int) (dec * 180 / Math.PI * 100) / 100.0 + "\u00B0");

        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR) - 1;

        // fractional year in radians
        double angle = dayOfYear * (2.0 * Math.PI / 365.0);
        // The series gives minutes, so the label multiplies by 60; day 1 uses angle 0.
        float Et = (float) (229.18 * (0.000075 + 0.001868 * Math.cos(angle) - 0.032077 * Math.sin(angle) -
                0.014615 * Math.cos(2.0 * angle) -
                0.040849 * Math.sin(2.0 * angle)
        ));

        ((TextView) rootView.findViewById(R.id.equation_of_time)).setText((int) (Et * 60) + " sec");

    }


}
