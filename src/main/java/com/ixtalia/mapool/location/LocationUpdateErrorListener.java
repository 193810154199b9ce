package com.ixtalia.mapool.location;

import android.util.Log;

import com.android.volley.af;
import com.android.volley.z;

/**
 * Only logs. lastLocation stays unchanged, so the next fix is compared with the old position
 * again.
 */
class LocationUpdateErrorListener implements z {

    final DriverLocationUpdater driverLocationUpdater;

    LocationUpdateErrorListener(DriverLocationUpdater driverLocationUpdater) {
        this.driverLocationUpdater = driverLocationUpdater;
    }

    @Override
    public void e(af volleyError) {
        Log.e(DriverLocationUpdater.TAG, "Failed to update DriverStatus:" + volleyError);
    }
}
