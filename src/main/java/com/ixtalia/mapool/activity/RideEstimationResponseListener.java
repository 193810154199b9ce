package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideEstimation;

/**
 * Passes a successful estimation response to the activity, which displays it through its
 * showEstimation method.
 */
class RideEstimationResponseListener implements Response.Listener<RideEstimation> {
    final RideEstimationActivity rideEstimationActivity;

    RideEstimationResponseListener(RideEstimationActivity rideEstimationActivity) {
        this.rideEstimationActivity = rideEstimationActivity;
    }

    @Override
    public void onResponse(RideEstimation response) {
        handleEstimation(response);
    }

    public void handleEstimation(RideEstimation response) {
        rideEstimationActivity.showEstimation(response);
    }
}
