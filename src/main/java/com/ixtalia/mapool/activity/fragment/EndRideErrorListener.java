package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EndRideErrorListener implements Response.ErrorListener {

    final RideInProgressFragment fragment;
    /**
     * Kept so the failure handler knows which ride failed to end.
     */
    final String rideId;

    EndRideErrorListener(RideInProgressFragment fragment, String rideId) {
        this.fragment = fragment;
        this.rideId = rideId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onEndRideFailed(rideId, error);
    }
}
