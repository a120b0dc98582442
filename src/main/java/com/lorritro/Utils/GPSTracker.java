/*
 * Reads the device's last known position, trying GPS before the network provider, and stores it in
 * the static latitude and longitude that BaseActivity copies into its own fields. canGetLocation
 * reports whether either provider is on; getLocation returns the fix or null. The statics outlive
 * instances, so a read that finds nothing leaves the previous values.
 */
package com.lorritro.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device's last known position from the GPS or network provider into the static
 * latitude and longitude. GoogleLocationService keeps currentLatitude/currentLongitude fed.
 */
public class GPSTracker {
    public static double latitude;
    public static double longitude;
    public static double currentLatitude;
    public static double currentLongitude;

    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        // May be null when the system has no location service; canGetLocation checks that.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check gives GPS priority; the network provider is asked only when GPS
                // is off or has no last fix.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without location permission the lookup throws SecurityException, treated as no
            // location; the static values stay unchanged.
            return null;
        }
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }
}
