/*
 * Volley success callback for starting a ride, the counterpart of StartRideErrorListener.
 * onResponse only delegates to handleRide, which can also be called directly.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Ride;

/**
 * Passes the started ride to the pick-up fragment.
 */
class StartRideResponseListener implements Response.Listener<Ride> {
    final PassengerPickUpFragment fragment;

    StartRideResponseListener(PassengerPickUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Ride response) {
        handleRide(response);
    }

    /**
     * Forwards the response as a successful ride start.
     */
    public void handleRide(Ride response) {
        // There is no null check on the response.
        fragment.onStartRideSuccess(response);
    }
}
