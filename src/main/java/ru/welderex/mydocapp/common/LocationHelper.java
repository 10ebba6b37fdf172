/*
 * Tracks the device location and caches it as float latitude and longitude in the default
 * SharedPreferences. requestLocationUpdates checks permission, registers the listener with the
 * network provider once and marks location access in preferences. It then seeds the cache from the
 * last GPS fix, or else the last network fix. After that the listener keeps overwriting the same
 * keys, until removeLocationUpdates unregisters it and allows a later request to register again.
 */
package ru.welderex.mydocapp.common;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

public class LocationHelper {
    private final Context context;
    private final LocationManager locationManager;
    private final LocationListener locationListener;
    private final SharedPreferences sp;

    /**
     * Set after a successful request and cleared by removeLocationUpdates. While it is set, later
     * calls return true without registering again.
     */
    boolean isLocationUpdatesRequested;

    public LocationHelper(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {

            public void onLocationChanged(Location location) {
                // Coordinates are narrowed from double to float, which keeps about seven
                // significant digits. Each key is written with its own edit and apply.
                sp.edit().putFloat(AppPreferences.LATITUDE.toString(), (float) location.getLatitude()).apply();
                sp.edit().putFloat(AppPreferences.LONGITUDE.toString(), (float)location.getLongitude()).apply();
            }
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };
    }

    public boolean requestLocationUpdates() {
        // Either fine or coarse permission is enough to continue. With neither, the method returns
        // false and nothing is registered or stored.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (isLocationUpdatesRequested)
            return true;

        // Asks for updates no more often than every 30000 ms (30 s) and only after a move of at
        // least 10 m.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000L, 10.0f, locationListener);
        isLocationUpdatesRequested = true;
        // Records under "location_access" that updates were started; removeLocationUpdates leaves
        // this flag as it is.
        sp.edit().putBoolean("location_access", true).apply();

        // Seeds the cache at once so readers need not wait for the first update. GPS is preferred,
        // then network, and if both are null the stored values stay as they were.
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (gpsLocation != null) {
            // These literal keys match AppPreferences.LATITUDE and LONGITUDE, which the listener
            // writes.
            sp.edit().putFloat("latitude", (float)gpsLocation.getLatitude()).apply();
            sp.edit().putFloat("longitude", (float)gpsLocation.getLongitude()).apply();

        } else {
            Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (locationNetwork != null) {
                sp.edit().putFloat("latitude", (float)locationNetwork.getLatitude()).apply();
                sp.edit().putFloat("longitude", (float)locationNetwork.getLongitude()).apply();
            }
        }

        return true;
    }

    public void removeLocationUpdates() {
        locationManager.removeUpdates(locationListener);
        isLocationUpdatesRequested = false;
    }
}
