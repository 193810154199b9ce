/*
 * Hands each loaded Ride to RideInProgressWaitScreenActivity.onRideLoaded. handleRide is public,
 * so the same step can also be called directly and not only from the Volley callback.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Ride;

class RideInProgressResponseListener implements Response.Listener<Ride> {
    final RideInProgressWaitScreenActivity rideInProgressActivity;

    RideInProgressResponseListener(RideInProgressWaitScreenActivity rideInProgressActivity) {
        this.rideInProgressActivity = rideInProgressActivity;
    }

    @Override
    public void onResponse(Ride response) {
        handleRide(response);
    }

    public void handleRide(Ride ride) {
        rideInProgressActivity.onRideLoaded(ride);
    }
}
