/*
 * Keeps high-accuracy fused location updates running as a started service and writes each fresh
 * fix into the static coordinates of GPSTracker. onCreate builds the callback, then the request,
 * then the settings request, and only then registers the callback. onDestroy and onTaskRemoved
 * both unregister it, and onStartCommand asks the system to keep the service running.
 */
package com.lorritro.Utils;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.lorritro.activities.BaseActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.text.DateFormat;
import java.util.Date;

public class GoogleLocationService extends Service {

    public static BaseActivity currentActivity;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private FusedLocationProviderClient locationClient;
    private String lastUpdateTime;
    private Location lastLocation;

    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);

                lastLocation = result.getLastLocation();
                // Age of the fix in milliseconds, measured from its own timestamp to the wall
                // clock. For example, a fix stamped 150000 ms ago exceeds 120000 and takes the
                // else branch.
                long timeElapsed = System.currentTimeMillis() - lastLocation.getTime();
                // only fixes younger than two minutes are used
                if (timeElapsed < 120000) {
                    GPSTracker.currentLatitude = lastLocation.getLatitude();
                    GPSTracker.currentLongitude = lastLocation.getLongitude();
                    lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                } else {
                    // A stale fix resets both coordinates to 0, so readers of GPSTracker see 0,0
                    // rather than an outdated position. lastUpdateTime keeps its previous value.
                    GPSTracker.currentLatitude = 0;
                    GPSTracker.currentLongitude = 0;
                }
            }
        };
    }

    private void createLocationRequest() {
        // Asks for an update every 10 s, but accepts them as often as every 5 s when they are
        // available sooner, at high accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationServices.getSettingsClient(this);

        // The callback and the request must exist before requestLocationUpdates below.
        // buildSettingsRequest reads locationRequest, so it has to run after
        // createLocationRequest.
        createLocationCallback();
        createLocationRequest();
        buildSettingsRequest();

        // onCreate runs on the main thread, so Looper.myLooper() is the main looper and
        // onLocationResult is delivered there.
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
        // Updates are removed here as well, so closing the app's task stops them right away,
        // together with stopSelf.
        locationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed, and onCreate then
        // registers for updates again. The intent and flags are not read.
        return START_STICKY;
    }
}
