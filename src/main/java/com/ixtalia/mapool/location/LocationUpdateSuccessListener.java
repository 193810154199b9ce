/*
 * On a successful status request, stores the captured fix in the updater's lastLocation, which the
 * distance and keep-alive checks measure against.
 */
package com.ixtalia.mapool.location;

import android.location.Location;
import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.DriverStatus;

/**
 * Driver status update success listener.
 */
class LocationUpdateSuccessListener implements Response.Listener {

    final Location location;
    final DriverLocationUpdater driverLocationUpdater;

    LocationUpdateSuccessListener(DriverLocationUpdater driverLocationUpdater,
                                  Location location) {
        this.driverLocationUpdater = driverLocationUpdater;
        this.location = location;
    }

    @Override
    public void onResponse(Object response) {
        updateLocationFromStatus((DriverStatus) response);
    }

    public void updateLocationFromStatus(DriverStatus driverStatus) {
        Log.d(DriverLocationUpdater.TAG, "DriverStatus updated. New location " +
                location);
        // Keep-alive PATCHes carry a null location, so they leave lastLocation and the one-minute
        // timer untouched.
        if (location != null) {
            driverLocationUpdater.lastLocation = location;
        }
    }
}
