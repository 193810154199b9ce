/*
 * Error callback for the location PUT or keep-alive PATCH. It only logs, and lastLocation stays
 * unchanged, so the next fix is measured against the last accepted position.
 */
package com.ixtalia.mapool.location;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LocationUpdateErrorListener implements Response.ErrorListener {

    final DriverLocationUpdater driverLocationUpdater;

    LocationUpdateErrorListener(DriverLocationUpdater driverLocationUpdater) {
        this.driverLocationUpdater = driverLocationUpdater;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(DriverLocationUpdater.TAG, "Failed to update DriverStatus:" + error);
    }
}
