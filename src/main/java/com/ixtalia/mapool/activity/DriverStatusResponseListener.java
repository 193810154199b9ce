/*
 * Pairs each driver status response with the Driver given at construction and passes both to
 * DriverArrivingActivity.updateDriverMarker.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.DriverStatus;

class DriverStatusResponseListener implements Response.Listener<DriverStatus> {
    final DriverArrivingActivity driverArrivingActivity;
    /**
     * The driver is fixed for the listener's lifetime, so each request about a different driver
     * needs its own listener.
     */
    final Driver driver;

    DriverStatusResponseListener(DriverArrivingActivity driverArrivingActivity, Driver driver) {
        this.driverArrivingActivity = driverArrivingActivity;
        this.driver = driver;
    }

    @Override
    public void onResponse(DriverStatus response) {
        handleDriverStatus(response);
    }

    public void handleDriverStatus(DriverStatus response) {
        driverArrivingActivity.updateDriverMarker(driver, response);
    }
}
