package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DriverArrivingErrorListener implements Response.ErrorListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingErrorListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        driverArrivingActivity.onCancelError(error);
        driverArrivingActivity.onRideCancelled();
    }
}
