/*
 * Logs a failed ride estimation request and notifies RideEstimationActivity through
 * onEstimationFailed. The error is not passed on, so the activity cannot tell one kind of failure
 * from another.
 */
package com.ixtalia.mapool.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RideEstimationErrorListener implements Response.ErrorListener {
    final RideEstimationActivity rideEstimationActivity;

    RideEstimationErrorListener(RideEstimationActivity rideEstimationActivity) {
        this.rideEstimationActivity = rideEstimationActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(RideEstimationActivity.TAG, "Estimation failed " + error);
        rideEstimationActivity.onEstimationFailed();
    }
}
