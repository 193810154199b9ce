package com.ixtalia.mapool.location;

import android.util.Log;

import com.android.volley.af;
import com.android.volley.z;

/**
 * Only logs. The off request is not retried, and the local flag is already cleared.
 */
class DriverModeOffErrorListener implements z {

    final DriverLocationUpdater driverLocationUpdater;

    DriverModeOffErrorListener(DriverLocationUpdater driverLocationUpdater) {
        this.driverLocationUpdater = driverLocationUpdater;
    }

    @Override
    public void e(af volleyError) {
        Log.e(DriverLocationUpdater.TAG, "Failed to update DriverStatus:" + volleyError);
    }
}
