/*
 * Fills the home screen with sun and moon data for one date, place and time zone, and lets three
 * tabs switch between a year chart, a day chart and a clock chart. onCreateView inflates the
 * layout, makes the year chart current and asks the hosting activity to refresh. updateTimes does
 * the work, and returns early until the layout exists. It writes the moon phase picture and label,
 * moonrise and moonset, sunrise, sunset, transit, day and night length, and civil, nautical and
 * astronomical twilight times into text views. Last, it feeds those times only into the current
 * chart: hours for the day chart, dial angles for the clock.
 */
package com.zalmebex.sunrisesunset;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmebex.sunrisesunset.astro.AstroUtils;
import com.zalmebex.sunrisesunset.astro.GeoPoint;
import com.zalmebex.sunrisesunset.astro.SolarTimes;
import com.zalmebex.sunrisesunset.graphics.ClockView;
import com.zalmebex.sunrisesunset.graphics.DayView;
import com.zalmebex.sunrisesunset.graphics.YearView;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Its fields let updateTimes reach the views built in onCreateView and know which chart is
 * showing.
 */
public final class SunriseFragment extends android.support.v4.app.Fragment {
    /**
     * Null until onCreateView runs; updateTimes checks it, so calls made before the layout exists
     * do nothing.
     */
    View rootView;
    /**
     * The one chart of the three that is visible and the only one updateTimes writes into.
     */
    View currentView;
    DateFormat timeFormat;
    TabLayout tabs;
    int selectedTab = 0;
    View dayView,clockView,yearView;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_layout,container, false);
        // Follows the device's locale and 12/24-hour setting; every time string below is formatted
        // with it.
        timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
        tabs = (TabLayout) rootView.findViewById(R.id.home_tabs);

        dayView = rootView.findViewById(R.id.dayView);
        clockView = rootView.findViewById(R.id.clockView);
        yearView = rootView.findViewById(R.id.yearView);

        // The year chart starts as the current view, which matches selectedTab's initial 0.
        currentView = yearView;
        currentView.setVisibility(View.VISIBLE);

        // Only selection matters here; unselect and reselect do nothing, so tapping the current
        // tab again does not refresh.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public final void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();

                // All three are hidden first so that only one is visible after the switch; a
                // position outside 0 to 2 keeps the previous current view and shows it again.
                yearView.setVisibility(View.GONE);
                dayView.setVisibility(View.GONE);
                clockView.setVisibility(View.GONE);

                switch (tab.getPosition()){
                    case 0:
                        currentView = yearView;
                        break;
                    case 1:
                        currentView = dayView;
                        break;
                    case 2:
                        currentView = clockView;
                        break;
                }
                currentView.setVisibility(View.VISIBLE);
                ((MainActivity)getActivity()).updateFragment(SunriseFragment.this);//refresh the status
            }

            @Override
            public final void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public final void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ((MainActivity)getActivity()).updateFragment(this);//initialize the values

        return rootView;
    }
    /**
     * Recomputes everything for one date and place and writes it into the views. It reads assets
     * through getActivity(), so it expects the fragment to be attached, and it needs non-null
     * location, calendarDay and timeZone.
     */
    final void updateTimes(Location location,Calendar calendarDay,TimeZone timeZone){
        if(rootView==null){
            return;
        }
        // The clone leaves the caller's calendar unchanged. Pinning it to 12:00:00 gives each
        // SunCalculator below the same midday instant of the chosen date.
        Calendar calendar = (Calendar) calendarDay.clone();
        calendar.set(Calendar.MINUTE, 0 );
        calendar.set(Calendar.SECOND, 0 );
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // Zone offset in hours at that midday, daylight saving included: 19,800,000 ms for
        // UTC+5:30 gives 5.5.
        float tz = timeZone.getOffset(calendar.getTimeInMillis()) / 3600000f;
        SunCalculator sunCalculator =
                new SunCalculator(location.getLatitude(), location.getLongitude(), calendar, tz, SunCalculator.Zenith.OFFICIAL);

        GeoPoint gp = new GeoPoint(location.getLatitude(),location.getLongitude());
        // A second calendar, in the target zone rather than calendarDay's zone, set to the same
        // date at 12:00:01. Both moon computations start from clones of it, so neither changes the
        // other.
        Calendar cal = Calendar.getInstance(timeZone);
        cal.set(Calendar.DAY_OF_MONTH, calendarDay.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.MONTH, calendarDay.get(Calendar.MONTH));
        cal.set(Calendar.YEAR, calendarDay.get(Calendar.YEAR));
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 1);


        //Moon Phase
        String[] moonPhases = {"    new moon    ",
                "  waxing crescent  ", "first quarter moon", "  waxing gibbous  ",
                "    full moon    ", "  waning gibbous  ",
                "third quarter moon", "  waning crescent  "};

        // Phase angle in degrees at calendarDay's instant. The ranges pick one of the eight names:
        // 190 falls in 180 to 204, index 4, full moon. A value of exactly 0 matches no branch and
        // keeps index 0, new moon.
        float phase = AstroUtils.Moon.phaseAngle( calendarDay.getTime() );
        int phaseIndex = 0;
        if( phase>0f && phase<36f){
            phaseIndex = 0;
        }else if( phase>=36f && phase<84f){
            phaseIndex = 1;
        }else if( phase>=84f && phase<96f){
            phaseIndex = 2;
        }else if( phase>=96f && phase<180f){
            phaseIndex = 3;
        }else if( phase>=180f && phase<204f){
            phaseIndex = 4;
        }else if( phase>=204f && phase<264f){
            phaseIndex = 5;
        }else if( phase>=264f && phase<288f){
            phaseIndex = 6;
        }else if( phase>=288f){
            phaseIndex = 7;
        }
        try {
            // The picture uses a finer 30-step index: phase 90 gives (int)(90/360*30) = 7, so
            // moon/moon7.png. If the asset cannot be opened, the stack trace is printed and the
            // image view is not changed.
            InputStream ims = getActivity().getAssets().open("moon/moon"+String.valueOf((int)(phase/360f*30f))+".png");
            Drawable d = Drawable.createFromStream(ims, null);
            ((ImageView)rootView.findViewById(R.id.moonphase)).setImageDrawable(d);
            ims.close();
        }catch (IOException ex){
            ex.printStackTrace();
        }

        ((TextView)rootView.findViewById(R.id.moonphase_value)).setText(Html.fromHtml("<small>"+moonPhases[phaseIndex]+"</small>"));
        // Moonrise: compute on a clone of cal, then copy julianRise's components into a calendar
        // in the device's default zone. The month component gets minus one because Calendar counts
        // months from 0.
        SolarTimes moonRise = new SolarTimes(gp,(Calendar) cal.clone(), timeZone);

        moonRise.compute();
        int[] r = SolarTimes.toDateComponents(moonRise.julianRise);
        Calendar mr = Calendar.getInstance();
        mr.set(Calendar.YEAR,r[0]);
        mr.set(Calendar.MONTH,r[1]-1);
        mr.set(Calendar.DAY_OF_MONTH,r[2]);
        mr.set(Calendar.HOUR_OF_DAY, r[3]);
        mr.set(Calendar.MINUTE,r[4]);
        mr.set(Calendar.SECOND,r[5]);

        // A rise found more than 12 hours (43,200,000 ms) before the 12:00:01 reference moves the
        // reference a day forward and computes again; one more than 12 hours after moves it a day
        // back. Example: a rise at 23:00 the day before is 13 hours early, so the next day's rise
        // is taken. Only one retry is made.
        if( (moonRise.calendar.getTimeInMillis() - mr.getTimeInMillis()) > 12*60*60*1000 ){
            //Set Date
            moonRise.calendar.add(Calendar.HOUR_OF_DAY, + 24);
            moonRise.setJulianDay( moonRise.getJulianDay() );
            moonRise.compute();
            int[] date = SolarTimes.toDateComponents(moonRise.julianRise);
            mr.set(Calendar.YEAR,date[0]);
            mr.set(Calendar.MONTH,date[1]-1);
            mr.set(Calendar.DAY_OF_MONTH,date[2]);
            mr.set(Calendar.HOUR_OF_DAY, date[3]);
            mr.set(Calendar.MINUTE,date[4]);
            mr.set(Calendar.SECOND,date[5]);
        }else if((mr.getTimeInMillis()- moonRise.calendar.getTimeInMillis()) > 12*60*60*1000){
            //Set Date
            moonRise.calendar.add(Calendar.HOUR_OF_DAY, - 24);
            moonRise.setJulianDay( moonRise.getJulianDay() );
            moonRise.compute();
            int[] date = SolarTimes.toDateComponents(moonRise.julianRise);
            mr.set(Calendar.YEAR,date[0]);
            mr.set(Calendar.MONTH,date[1]-1);
            mr.set(Calendar.DAY_OF_MONTH,date[2]);
            mr.set(Calendar.HOUR_OF_DAY, date[3]);
            mr.set(Calendar.MINUTE,date[4]);
            mr.set(Calendar.SECOND,date[5]);
        }
        // Adds the target zone's offset at that instant to the instant built from the components,
        // so the printed time moves by that offset, e.g. two hours later for UTC+2.
        mr.setTimeInMillis(mr.getTimeInMillis() + moonRise.timeZone.getOffset(mr.getTimeInMillis()));

        // Moonset repeats the moonrise steps with julianSet and its own SolarTimes, so the two
        // retries are independent.
        SolarTimes moonSet = new SolarTimes(gp,(Calendar)cal.clone(),timeZone);
        moonSet.compute();
        r = SolarTimes.toDateComponents(moonSet.julianSet);
        Calendar ms = Calendar.getInstance();
        ms.set(Calendar.YEAR,r[0]);
        ms.set(Calendar.MONTH,r[1]-1);
        ms.set(Calendar.DAY_OF_MONTH,r[2]);
        ms.set(Calendar.HOUR_OF_DAY, r[3]);
        ms.set(Calendar.MINUTE,r[4]);
        ms.set(Calendar.SECOND,r[5]);

        if( (moonSet.calendar.getTimeInMillis() - ms.getTimeInMillis()) > 12*60*60*1000 ){
            //Set Date
            moonSet.calendar.add(Calendar.HOUR_OF_DAY, + 24);
            moonSet.setJulianDay( moonSet.getJulianDay() );
            moonSet.compute();
            int[] date = SolarTimes.toDateComponents(moonSet.julianSet);
            ms.set(Calendar.YEAR,date[0]);
            ms.set(Calendar.MONTH,date[1]-1);
            ms.set(Calendar.DAY_OF_MONTH,date[2]);
            ms.set(Calendar.HOUR_OF_DAY, date[3]);
            ms.set(Calendar.MINUTE,date[4]);
            ms.set(Calendar.SECOND,date[5]);
        }else if((ms.getTimeInMillis()- moonSet.calendar.getTimeInMillis()) > 12*60*60*1000){
            //Set Date
            moonSet.calendar.add(Calendar.HOUR_OF_DAY, - 24);
            moonSet.setJulianDay( moonSet.getJulianDay() );
            moonSet.compute();
            r = SolarTimes.toDateComponents(moonSet.julianSet);
            ms.set(Calendar.YEAR,r[0]);
            ms.set(Calendar.MONTH,r[1]-1);
            ms.set(Calendar.DAY_OF_MONTH,r[2]);
            ms.set(Calendar.HOUR_OF_DAY, r[3]);
            ms.set(Calendar.MINUTE,r[4]);
            ms.set(Calendar.SECOND,r[5]);
        }
        ms.setTimeInMillis(ms.getTimeInMillis() + moonSet.timeZone.getOffset(ms.getTimeInMillis()));

        // Whichever of rise and set is earlier fills the first slot; when they are equal, moonset
        // goes first.
        String moonfirst="",moonsecond ="";
        if(mr!=null){
            if(mr.before(ms)){
                moonfirst = "<font color='#AACCAA'><small>Moonrise</small></font><br> " + (mr == null ? "" : timeFormat.format(mr.getTime()));
                moonsecond = "<font color='#AA8855'><small>Moonset</small></font><br> " + (ms == null ? "" : timeFormat.format(ms.getTime()));
            }else{
                moonsecond = "<font color='#AACCAA'><small>Moonrise</small></font><br> " + (mr == null ? "" : timeFormat.format(mr.getTime()));
                moonfirst = "<font color='#AA8855'><small>Moonset</small></font><br> " + (ms == null ? "" : timeFormat.format(ms.getTime()));
            }
        }else{
            moonfirst = "<font color='#AA8855'><small>Moonset</small></font><br> "+(ms==null?"":timeFormat.format(ms.getTime()));
            moonsecond = "<font color='#AACCAA'><small>Moonrise</small></font><br> ";
        }
        ((TextView)rootView.findViewById(R.id.moonfirst_value)).setText(Html.fromHtml(moonfirst));
        ((TextView)rootView.findViewById(R.id.moonsecond_value)).setText(Html.fromHtml(moonsecond));

        //Sunrise and sunset
        Date transit = new Date();
        Date sunrise;
        // Official-zenith times go to the plain fields, or -- when the calculator reports no
        // event. The Date locals also feed the charts below, where null selects a fallback.
        if(sunCalculator.hasSunrise){
            sunrise = SunUtils.toLocalDate(sunCalculator.getSunrise(), timeZone);
            ((TextView) rootView.findViewById(R.id.official_sunrise)).setText(timeFormat.format(sunrise));
        }else{
            ((TextView) rootView.findViewById(R.id.official_sunrise)).setText("--");
            sunrise = null;
        }

        Date sunset;
        if(sunCalculator.hasSunset){
            sunset = SunUtils.toLocalDate( sunCalculator.getSunset(), timeZone);
            ((TextView) rootView.findViewById(R.id.official_sunset)).setText(timeFormat.format(sunset));
        }else{
            ((TextView) rootView.findViewById(R.id.official_sunset)).setText("--");
            sunset = null;
        }
        boolean sundrawn;
        // A regular day needs both events, with rise before set on the calculator's own dates.
        // Transit is the midpoint: rise 06:00 and set 18:30 give 12:15.
        if(sunCalculator.hasSunrise&&sunCalculator.hasSunset&& sunCalculator.getSunrise().getTime() < sunCalculator.getSunset().getTime()){
            transit.setTime( (sunrise.getTime() + sunset.getTime()) / 2 );
            ((TextView) rootView.findViewById(R.id.transit)).setText(timeFormat.format(transit));
            // Daylight as a fraction of 24 hours: 12.5 h / 24 = 0.5208, and night gets the rest,
            // 0.4792.
            double dayFraction = (sunset.getTime() - sunrise.getTime()) / 86400000f;
            String sunriseText = "<font color='#009900'><small>Sunrise</small></font><br> " + (sunrise == null ? "" : timeFormat.format( sunrise ));
            String sunsetText = "<font color='#AA7700'><small>Sunset</small></font><br> " + (sunset == null ? "" : timeFormat.format( sunset ));
            String daylenText = "<font color='#AAAA66'><small>Day Length </small></font>" + SunUtils.formatHours(dayFraction);
            String nightlenText = "<font color='#666666'><small>Night Length  </small></font>" +  SunUtils.formatHours(1.0 - dayFraction);

            ((TextView) rootView.findViewById(R.id.daylength_value)).setText( Html.fromHtml(daylenText) );
            ((TextView) rootView.findViewById(R.id.nightlength_value)).setText( Html.fromHtml(nightlenText) );


            ((TextView) rootView.findViewById(R.id.sunrise_value)).setText( Html.fromHtml(sunriseText) );
            ((TextView) rootView.findViewById(R.id.sunset_value)).setText( Html.fromHtml(sunsetText) );

            sundrawn=true;
        } else {
            ((TextView) rootView.findViewById(R.id.transit)).setText("--");
            // no regular sunrise/sunset: the whole day is either light or dark
            sundrawn = sunCalculator.polarDay || sunCalculator.hasSunrise || sunCalculator.hasSunset;
            // The whole day counts as daylight (1.0) or night (0.0). Transit is cleared, so the
            // charts later put it at 12:00.
            double dayFraction = sundrawn ? 1.0 : 0.0;
            String daylenText = "<font color='#AAAA66'><small>Day Length </small></font>" + SunUtils.formatHours(dayFraction);
            String nightlenText = "<font color='#666666'><small>Night Length  </small></font>" + SunUtils.formatHours(1.0 - dayFraction);

            ((TextView) rootView.findViewById(R.id.daylength_value)).setText( Html.fromHtml(daylenText) );
            ((TextView) rootView.findViewById(R.id.nightlength_value)).setText( Html.fromHtml(nightlenText) );

            String sunriseText = "<font color='#009900'><small>Sunrise</small></font> --";
            String sunsetText = "<font color='#AA7700'><small>Sunset</small></font> --";

            ((TextView) rootView.findViewById(R.id.sunrise_value)).setText( Html.fromHtml(sunriseText) );
            ((TextView) rootView.findViewById(R.id.sunset_value)).setText( Html.fromHtml(sunsetText) );
            transit = null;
        }
        Date civilSunrise,civilSunset;
        // The civil, nautical and astronomical calculators reuse the same midday calendar and
        // offset. A missing event shows -- and leaves its Date null for the chart fallbacks.
        SunCalculator sunCalculator2 = new SunCalculator(
                location.getLatitude(), location.getLongitude(),
                calendar, tz, SunCalculator.Zenith.CIVIL);
        if(sunCalculator2.hasSunrise){
            civilSunrise = SunUtils.toLocalDate( sunCalculator2.getSunrise(), timeZone);
            ((TextView) rootView.findViewById(R.id.civil_sunrise)).setText(timeFormat.format(civilSunrise));
        }else{
            ((TextView) rootView.findViewById(R.id.civil_sunrise)).setText("--");
            civilSunrise = null;
        }
        if(sunCalculator2.hasSunset){
            civilSunset = SunUtils.toLocalDate(sunCalculator2.getSunset(), timeZone);
            ((TextView) rootView.findViewById(R.id.civil_sunset)).setText(timeFormat.format(civilSunset));
        }else{
            ((TextView) rootView.findViewById(R.id.civil_sunset)).setText("--");
            civilSunset = null;
        }
        Date nauticalSunrise,nauticalSunset;
        // sunCalculator is reassigned here and again for the astronomical zenith, so the
        // declination passed to the day chart comes from the astronomical instance.
        sunCalculator = new SunCalculator(
                location.getLatitude(), location.getLongitude(),
                calendar, tz, SunCalculator.Zenith.NAUTICAL);
        if(sunCalculator.hasSunrise){
            nauticalSunrise = SunUtils.toLocalDate( sunCalculator.getSunrise(), timeZone);
            ((TextView) rootView.findViewById(R.id.nautical_sunrise)).setText(timeFormat.format(nauticalSunrise));
        } else{
            ((TextView) rootView.findViewById(R.id.nautical_sunrise)).setText("--");
            nauticalSunrise = null;
        }
        if(sunCalculator.hasSunset){
            nauticalSunset = SunUtils.toLocalDate(sunCalculator.getSunset(), timeZone);
            ((TextView) rootView.findViewById(R.id.nautical_sunset)).setText(timeFormat.format(nauticalSunset));
        }else{
            ((TextView) rootView.findViewById(R.id.nautical_sunset)).setText("--");
            nauticalSunset = null;
        }

        Date astronomicalSunrise,astronomicalSunset;
        sunCalculator = new SunCalculator(
                location.getLatitude(), location.getLongitude(),
                calendar, tz, SunCalculator.Zenith.ASTRONOMICAL);
        if(sunCalculator.hasSunrise){
            astronomicalSunrise = SunUtils.toLocalDate(sunCalculator.getSunrise(), timeZone);
            ((TextView) rootView.findViewById(R.id.astronomical_sunrise)).setText(timeFormat.format(astronomicalSunrise));
        } else{
            ((TextView) rootView.findViewById(R.id.astronomical_sunrise)).setText("--");
            astronomicalSunrise = null;
        }
        if(sunCalculator.hasSunset){
            astronomicalSunset = SunUtils.toLocalDate(sunCalculator.getSunset(), timeZone);
            ((TextView) rootView.findViewById(R.id.astronomical_sunset)).setText(timeFormat.format(astronomicalSunset));
        } else{
            ((TextView) rootView.findViewById(R.id.astronomical_sunset)).setText("--");
            astronomicalSunset = null;
        }

        // Only the visible chart is fed; the others get nothing until they become current and this
        // method runs again.
        if(currentView instanceof YearView){
            ((YearView)currentView).setData(calendar,(float) location.getLatitude(),(float) location.getLongitude(),timeZone);
        }else if(currentView instanceof DayView){
            // Equation of time from the midday calendar, the longitude and the zone offset in
            // hours. It goes to the day chart with the declination and the latitude.
            float equationOfTime = (float) SolarPathFragment.computeEquationOfTime(calendar, location.getLongitude(),
                    timeZone.getOffset(calendar.getTimeInMillis())/3600000f);
            ((DayView) currentView).setSunParameters((float) sunCalculator.getDeclinationDegrees(),(float) location.getLatitude(),equationOfTime);
            DayView dayView = (DayView) currentView;

            // Without a usable rise and set, sundrawn picks the span: 00:00 to 24:00 for a day
            // that is all light, or 12:00 to 12:00, length zero, for one that is all dark. The new
            // Dates carry today's date; only their clock fields are read.
            if (sunrise == null || sunset == null || sunset.getTime()<sunrise.getTime()) {
                sunrise = new Date();
                if(sundrawn){
                    sunrise.setHours(0);
                }else{
                    sunrise.setHours(12);
                }
                sunrise.setMinutes(0);
                sunrise.setSeconds(0);
                sunset = new Date();
                if(sundrawn){
                    // setHours(24) rolls over to 00:00 of the next day, which hourOfSet reads
                    // back as 24.
                    sunset.setHours(24);
                }else{
                    sunset.setHours(12);
                }
                sunset.setMinutes(0);
                sunset.setSeconds(0);
            }
            if(transit==null){
                transit = new Date();
                transit.setHours( 12 );
                transit.setMinutes( 0 );
                transit.setSeconds( 0 );
            }
            // Clock time as fractional hours: 06:30:15 gives 6 + 0.5 + 0.004 = 6.504.
            dayView.sunriseHour = (float) (sunrise.getHours() + sunrise.getMinutes()/60.0 + sunrise.getSeconds()/3600.0);
            dayView.sunsetHour = (float) hourOfSet(sunset);
            // Hours scale to x positions, e.g. hour 6 on a 480-wide view gives 120. This is
            // skipped while the width is still 0, before the view has been laid out.
            if(dayView.viewWidth!=0){
                dayView.sunriseX = (int) (dayView.viewWidth/24*dayView.sunriseHour);
                dayView.sunsetX = (int) (dayView.viewWidth/24*dayView.sunsetHour);
            }
            dayView.transitHour =  (float) (   transit.getHours() + transit.getMinutes()/60.0 + transit.getSeconds()/3600.0);

            // A missing twilight rise or set becomes 00:00 or 24:00, which stretches that band to
            // the edge of the day; hourOfSet reads the rolled-over 24:00 as 24.
            if(civilSunrise==null){
                civilSunrise = new Date();
                civilSunrise.setHours( 0 );
                civilSunrise.setMinutes( 0 );
                civilSunrise.setSeconds( 0 );
            }
            if(civilSunset==null){
                civilSunset = new Date();
                civilSunset.setHours( 24 );
                civilSunset.setMinutes( 0 );
                civilSunset.setSeconds( 0 );
            }
            dayView.civilSunriseHour = (float) (civilSunrise.getHours() + civilSunrise.getMinutes()/60.0 + civilSunrise.getSeconds()/3600.0);
            dayView.civilSunsetHour =  (float) hourOfSet(civilSunset);


            if(nauticalSunrise==null){
                nauticalSunrise = new Date();
                nauticalSunrise.setHours( 0 );
                nauticalSunrise.setMinutes( 0 );
                nauticalSunrise.setSeconds( 0 );
            }
            if(nauticalSunset==null){
                nauticalSunset = new Date();
                nauticalSunset.setHours( 24 );
                nauticalSunset.setMinutes( 0 );
                nauticalSunset.setSeconds( 0 );
            }
            dayView.nauticalSunriseHour =   (float) (  nauticalSunrise.getHours() + nauticalSunrise.getMinutes()/60.0 + nauticalSunrise.getSeconds()/3600.0);
            dayView.nauticalSunsetHour =   (float) hourOfSet(nauticalSunset);


            // Astronomical twilight is handled differently: if either end is missing, both ends
            // become 00:00, so both hours are 0.
            if(astronomicalSunrise==null || astronomicalSunset==null){
                astronomicalSunrise = new Date();
                astronomicalSunrise.setHours( 0 );
                astronomicalSunrise.setMinutes( 0 );
                astronomicalSunrise.setSeconds( 0 );
                astronomicalSunset = new Date();
                astronomicalSunset.setHours( 0 );
                astronomicalSunset.setMinutes( 0 );
                astronomicalSunset.setSeconds( 0 );
            }
            dayView.astronomicalSunriseHour =  (float) (  astronomicalSunrise.getHours() + astronomicalSunrise.getMinutes()/60.0 + astronomicalSunrise.getSeconds()/3600.0);
            dayView.astronomicalSunsetHour = (float) (   astronomicalSunset.getHours() + astronomicalSunset.getMinutes()/60.0 + astronomicalSunset.getSeconds()/3600.0);

        }else if(currentView instanceof ClockView){
            ClockView clockView = (ClockView) currentView;
            // polar is set before the fallbacks overwrite sunrise and sunset, so it comes from the
            // calculated times.
            clockView.polar = sunrise == null || sunset == null || sunset.getTime()<sunrise.getTime();
            clockView.sunDrawn = sundrawn;
            // Same fallback spans as the day chart, chosen by sundrawn.
            if (sunrise == null || sunset == null || sunset.getTime()<sunrise.getTime()) {
                sunrise = new Date();
                if(sundrawn){
                    sunrise.setHours(0);
                }else{
                    sunrise.setHours(12);
                }
                sunrise.setMinutes(0);
                sunrise.setSeconds(0);
                sunset = new Date();
                if(sundrawn){
                    sunset.setHours(24);
                }else{
                    sunset.setHours(12);
                }
                sunset.setMinutes(0);
                sunset.setSeconds(0);
            }
            if(transit==null){
                transit = new Date();
                transit.setHours( 12 );
                transit.setMinutes( 0 );
                transit.setSeconds( 0 );
            }

            // Dial angles are 30 degrees per hour minus 90: a rise at 06:00 gives 90. Set times
            // subtract 12 first, so a set at 18:00 also gives 90 and a set at 24 gives 270.
            clockView.sunriseAngle = (float) (30 * (  sunrise.getHours() + sunrise.getMinutes()/60.0 + sunrise.getSeconds()/3600.0) -90) ;
            clockView.sunsetAngle =  (float) (30 * (  -12 + hourOfSet(sunset)) -90)  ;
            clockView.transitAngle =  (float) (30 * (  transit.getHours() + transit.getMinutes()/60.0 + transit.getSeconds()/3600.0) -90)  ;

            if(civilSunrise==null){
                civilSunrise = new Date();
                civilSunrise.setHours( 0 );
                civilSunrise.setMinutes( 0 );
                civilSunrise.setSeconds( 0 );
            }
            if(civilSunset==null){
                civilSunset = new Date();
                civilSunset.setHours( 24 );
                civilSunset.setMinutes( 0 );
                civilSunset.setSeconds( 0 );
            }
            clockView.civilSunriseAngle =  (float) (30 * (  civilSunrise.getHours() + civilSunrise.getMinutes()/60.0 + civilSunrise.getSeconds()/3600.0 ) - 90);
            clockView.civilSunsetAngle =  (float) (30 * (  -12+hourOfSet(civilSunset) )  - 90);


            if(nauticalSunrise==null){
                nauticalSunrise = new Date();
                nauticalSunrise.setHours( 0 );
                nauticalSunrise.setMinutes( 0 );
                nauticalSunrise.setSeconds( 0 );
            }
            if(nauticalSunset==null){
                nauticalSunset = new Date();
                nauticalSunset.setHours( 24 );
                nauticalSunset.setMinutes( 0 );
                nauticalSunset.setSeconds( 0 );
            }
            clockView.nauticalSunriseAngle =    (float) (30 * (  nauticalSunrise.getHours() + nauticalSunrise.getMinutes()/60.0 + nauticalSunrise.getSeconds()/3600.0)  - 90);
            clockView.nauticalSunsetAngle =   (float) (30 * (  -12+ hourOfSet(nauticalSunset))  - 90);


            if(astronomicalSunrise==null || astronomicalSunset==null){
                astronomicalSunrise = new Date();
                astronomicalSunrise.setHours( 0 );
                astronomicalSunrise.setMinutes( 0 );
                astronomicalSunrise.setSeconds( 0 );
                astronomicalSunset = new Date();
                astronomicalSunset.setHours( 0 );
                astronomicalSunset.setMinutes( 0 );
                astronomicalSunset.setSeconds( 0 );
            }
            clockView.astronomicalSunriseAngle =  (float) (30 * (  astronomicalSunrise.getHours() + astronomicalSunrise.getMinutes()/60.0 + astronomicalSunrise.getSeconds()/3600.0) - 90);
            // The astronomical set reads its clock fields directly, not through hourOfSet, so
            // 00:00 gives 30 * -12 - 90 = -450.
            clockView.astronomicalSunsetAngle =  (float) (30 * (  -12+astronomicalSunset.getHours() + astronomicalSunset.getMinutes()/60.0 + astronomicalSunset.getSeconds()/3600.0)- 90);
            // Angles above 270 are clamped: a rise angle over 270, meaning a rise after 12:00,
            // becomes -90, and a set angle over 270 becomes 270.
            if(clockView.astronomicalSunriseAngle>270){
                clockView.astronomicalSunriseAngle = -90f;
            }
            if(clockView.astronomicalSunsetAngle>270){
                clockView.astronomicalSunsetAngle = 270f;
            }
        }
    }

    /**
     * Hour of day of a set as a fraction. A set at 00:00 is the end of the day, 24: a missing set is
     * given as setHours(24), which a Date rolls over to 00:00 of the next day.
     */
    private static double hourOfSet(Date set) {
        // 18:45:00 gives 18.75; only exactly 00:00:00 turns into 24.
        double hour = set.getHours() + set.getMinutes()/60.0 + set.getSeconds()/3600.0;
        return hour == 0 ? 24 : hour;
    }
}
