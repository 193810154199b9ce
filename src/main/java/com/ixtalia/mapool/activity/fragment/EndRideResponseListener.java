/*
 * Volley success callback for the end-ride request. The typed Listener<Ride> needs no cast, and
 * handleRide can also be called directly.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Ride;

class EndRideResponseListener implements Response.Listener<Ride> {

    final RideInProgressFragment fragment;

    EndRideResponseListener(RideInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Ride response) {
        handleRide(response);
    }

    public void handleRide(Ride ride) {
        // Forwards the returned ride unchanged to RideInProgressFragment.onEndRideSuccess.
        fragment.onEndRideSuccess(ride);
    }
}
