/*
 * Answers each getCurrentLocation call through MyLocationListener: at once when a cached fix
 * exists, otherwise by subscribing for a single update. The last GPS fix is preferred over the
 * last network fix. With neither, it listens on GPS when that provider is enabled and on the
 * network provider otherwise, and it unsubscribes after the first fix. isServiceEnabled lets
 * callers check first that one of the two providers is on.
 */
package com.belsavik.telecom.zawajcom.managers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets the device location from the system LocationManager: the last known fix when there is
 * one, otherwise the next fix from an enabled provider. Callers ask for the location permission
 * first; without it the listener gets null.
 */
public class MyLocationManager {

    private final LocationManager locationManager;

    public MyLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isServiceEnabled() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public void getCurrentLocation(final MyLocationListener listener) {
        if (locationManager == null) {
            // With no location service the listener is still called, with null, instead of being
            // left waiting.
            listener.onLocationReceived(null);
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null)
                last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A cached fix is returned as is, whatever its age.
            if (last != null) {
                listener.onLocationReceived(last);
                return;
            }
            String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // Zero minimum time and distance take the first fix as soon as it comes. Passing the
            // main looper delivers it on the main thread, wherever this was called from.
            locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Removing the listener first makes this a one-shot request.
                    locationManager.removeUpdates(this);
                    listener.onLocationReceived(location);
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
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // location permission not granted
            listener.onLocationReceived(null);
        }
    }

    public interface MyLocationListener {
        void onLocationReceived(Location location);
    }
}
