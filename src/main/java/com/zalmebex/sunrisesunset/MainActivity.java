/*
 * Shows four tabbed pages and fills them from one shared state: the latest location fix, plus the
 * day and time zone taken when the activity is built. Location comes from GPS when it is enabled,
 * else from the network, and only once fine location is granted. Each fix updates the action bar's
 * subtitle and refills every page held so far. Pages are held through the register methods or, for
 * the Info page, when the adapter builds it, so a page and the first fix may arrive in either
 * order.
 */
package com.zalmebex.sunrisesunset;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The four pages (Sun, Solar path, Planets, Info) under tabs, all fed from the device's location,
 * today's date and the default time zone.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {
    /**
     * Only the first entry, fine location, is checked and read back from the grant results, though
     * both are asked for together.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Null until the first fix; every fill path tests it, so the pages stay empty while permission
     * is refused or no fix has come.
     */
    Location location;
    /**
     * Taken once, when the activity is built; nothing here moves it on, so all pages share this
     * one day.
     */
    Calendar day = Calendar.getInstance();
    TimeZone zone = TimeZone.getDefault();
    private SunriseFragment sunriseFragment;
    private SolarPathFragment solarPathFragment;
    private PlanetFragment planetFragment;
    private InfoFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 3 on each side keeps all four pages created, so each can be refreshed on a
        // fix and not only the visible one.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            private final int[] titles = {R.string.page_sun, R.string.page_solar_path, R.string.page_planets,
                    R.string.page_info};

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new SunriseFragment();
                    case 1:
                        return new SolarPathFragment();
                    case 2:
                        return new PlanetFragment();
                    default:
                        return new InfoFragment();
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The super call returns the fragment the manager already holds, where there is
                // one, as after re-creation. Catching the Info page here rather than in getItem
                // keeps the reference on the fragment in use.
                Object page = super.instantiateItem(container, position);
                if (page instanceof InfoFragment) {
                    infoFragment = (InfoFragment) page;
                }
                return page;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        // The Info page asks for nothing itself, so it is filled when a page comes into view.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires on every page change; updateInfo does nothing until both the Info page and
                // a fix exist.
                updateInfo();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled; on refusal nothing starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    /** The last known fix, then updates: from GPS, else from the network. */
    private void startLocationUpdates() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            }
            // Updates come no more than once a minute and after at least 100 metres of movement,
            // delivered to onLocationChanged.
            manager.requestLocationUpdates(provider, 60000, 100, this);
        } catch (SecurityException | IllegalArgumentException e) {
            // The permission was taken back, or the device has no such provider: no fix.
        }
    }

    /**
     * Unregisters this listener so the location service stops calling back into the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        getSupportActionBar().setSubtitle(SunUtils.formatLocation(location));
        updatePages();
    }

    private void updatePages() {
        if (sunriseFragment != null) {
            updateFragment(sunriseFragment);
        }
        if (solarPathFragment != null) {
            setSolarPathFragment(solarPathFragment);
        }
        if (planetFragment != null) {
            setPlanetFragment(planetFragment);
        }
        updateInfo();
    }

    private void updateInfo() {
        if (infoFragment != null && location != null) {
            infoFragment.updateInfo(location, day, zone);
        }
    }

    /**
     * Keeps the page so later fixes reach it, and fills it at once if a fix is already known.
     */
    void updateFragment(SunriseFragment fragment) {
        sunriseFragment = fragment;
        if (location != null) {
            fragment.updateTimes(location, day, zone);
        }
    }

    void setSolarPathFragment(SolarPathFragment fragment) {
        solarPathFragment = fragment;
        if (location != null) {
            // A clone, so setting the hour leaves the shared day untouched; only the hour becomes
            // 12, and the other fields stay as in day.
            Calendar noon = (Calendar) day.clone();
            noon.set(Calendar.HOUR_OF_DAY, 12);
            // The zone's offset at that noon, in hours, with daylight saving included since
            // getOffset takes the instant: 7200000 ms gives 2.0.
            double declination = new SunCalculator(location.getLatitude(), location.getLongitude(), noon,
                    zone.getOffset(noon.getTimeInMillis()) / 3600000f, SunCalculator.Zenith.OFFICIAL)
                    .getDeclinationDegrees();
            fragment.updateSolarPath(location, day, zone, declination);
        }
    }

    void setPlanetFragment(PlanetFragment fragment) {
        planetFragment = fragment;
        if (location != null) {
            fragment.updatePlanets(location, day, zone);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
