/*
 * Error callback that reports the error to onCancelError and then calls onRideCancelled. A failed
 * cancel therefore ends in the same step as a successful one.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DriverArrivingCancelErrorListener implements Response.ErrorListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingCancelErrorListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        driverArrivingActivity.onCancelError(error);
        driverArrivingActivity.onRideCancelled();
    }
}
