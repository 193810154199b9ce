/*
 * Error callback for the driver-mode-off PATCH sent from DriverLocationUpdater.onDestroy. It only
 * logs the Volley error, so a failed request is not retried.
 */
package com.ixtalia.mapool.location;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DriverModeOffErrorListener implements Response.ErrorListener {

    final DriverLocationUpdater driverLocationUpdater;

    DriverModeOffErrorListener(DriverLocationUpdater driverLocationUpdater) {
        this.driverLocationUpdater = driverLocationUpdater;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(DriverLocationUpdater.TAG, "Failed to update DriverStatus:" + error);
    }
}
