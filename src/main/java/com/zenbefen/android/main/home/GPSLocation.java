/*
 * Holds GPS state in static fields shared across the app. initGPS must run first: it gets the
 * LocationManager from MainApplication and creates the listener that registerGPS and unregisterGPS
 * hand to the system. callLocation answers at once from a fix the system already holds, trying GPS
 * before the network provider. It reports the coordinates as strings through DBLocationListener.
 */
package com.zenbefen.android.main.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.main.MainApplication;

public class GPSLocation {
    static LocationManager mLocationManager = null;
    static Location location;
    static Location lastKnownLocation;
    static String mProviderName = null;
    static LocationListener mLocationListener;

    public static void initGPS() {
        mLocationManager = (LocationManager) MainApplication.getInstance().getSystemService(
                Context.LOCATION_SERVICE);

        location = mLocationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        initLocationListener();
    }

    /**
     * Reports coordinates as decimal strings built by string concatenation of the doubles, and
     * calls getLocationFail only when neither provider holds a cached fix.
     */
    public static void callLocation(DBLocationListener dbLocationListener) {
        lastKnownLocation = mLocationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (lastKnownLocation == null) {

            lastKnownLocation = mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            mProviderName = LocationManager.NETWORK_PROVIDER;

            if (lastKnownLocation != null) {
                dbLocationListener.getLocationSuccess("" + lastKnownLocation.getLatitude(),
                        "" + lastKnownLocation.getLongitude());
            } else {
                dbLocationListener.getLocationFail();
            }
        } else {
            dbLocationListener.getLocationSuccess("" + lastKnownLocation.getLatitude(),
                    "" + lastKnownLocation.getLongitude());
        }
    }

    public static void registerGPS() {
        mProviderName = LocationManager.GPS_PROVIDER;
        if (!TextUtils.isEmpty(mProviderName)) {
            // Asks for GPS updates at most once per 1000 ms and only after a move of at least 1
            // metre.
            mLocationManager.requestLocationUpdates(mProviderName, 1000, 1,
                    mLocationListener);
        }

    }

    public static void unregisterGPS() {
        // The null check makes a call before initGPS do nothing.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Both callbacks run on the caller's thread inside callLocation, before it returns.
     */
    public interface DBLocationListener {
        void getLocationFail();

        void getLocationSuccess(String lat, String lon);
    }

    public static void initLocationListener() {
        mLocationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(Location newLocation) {

            }
        };
    }

}
