/*
 * Success callback for the driver-mode-off PATCH. It casts the response to DriverStatus, the type
 * the request parses, and writes one log line without changing any service state.
 */
package com.ixtalia.mapool.location;

import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.DriverStatus;

class DriverModeOffSuccessListener implements Response.Listener {

    final DriverLocationUpdater driverLocationUpdater;

    DriverModeOffSuccessListener(DriverLocationUpdater driverLocationUpdater) {
        this.driverLocationUpdater = driverLocationUpdater;
    }

    @Override
    public void onResponse(Object response) {
        logStatusUpdated((DriverStatus) response);
    }

    public void logStatusUpdated(DriverStatus driverStatus) {
        Log.i(DriverLocationUpdater.TAG, "DriverStatus updated.");
    }

}
