/*
 * Reads the device location from the providers' cached fixes and keeps the newest one in a field
 * that outlives calls. If no fix is known, it starts one asynchronous update whose result also
 * lands in that field, ready for the next call. Each later call compares the fresh last-known
 * fixes against the stored one. The update callback runs on the main looper.
 */
package com.melnono.appjlr.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.melnono.common.string.LogUtils;

/**
 * Finds where the device is, from the location providers (GPS or network), once the location
 * permission is granted.
 */
public class LocationManagerUtil {

    /**
     * Best fix seen so far. It is written both by getLocation and by the single-update callback,
     * and the next call returns it as is.
     */
    private Location mLocation;

    /**
     * @return the newest location the providers know (null if none yet, or without permission);
     * when none is known, one fresh fix is asked for and kept when it arrives
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(Context context) {
        // Either fine or coarse permission is enough. Null comes back only when both are missing,
        // and the stored fix is not touched.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are scanned, and the fix with the largest time wins. For example,
        // a network fix at 1000 ms and a GPS fix at 2000 ms keeps GPS. A stored fix newer than all
        // of them stays.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (mLocation == null || location.getTime() > mLocation.getTime())) {
                mLocation = location;
            }
        }
        if (mLocation == null) {
            // Network is preferred. GPS is chosen only when network is off, and if GPS is off too
            // the check below makes no request.
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (locationManager.isProviderEnabled(provider)) {
                // The fix arrives later, so this call still returns null. A following call finds
                // it stored.
                locationManager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        mLocation = location;
                        LogUtils.d("定位: " + location.getLatitude() + "," + location.getLongitude());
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
            }
        } else {
            LogUtils.d("定位: " + mLocation.getLatitude() + "," + mLocation.getLongitude());
        }
        return mLocation;
    }
}
