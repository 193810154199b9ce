/*
 * Volley success listener that hands a loaded Ride to RateRideActivity.showRide through
 * handleRide, passing the ride through unchanged.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Ride;

class RideLoadListener implements Response.Listener<Ride> {
    final RateRideActivity rateRideActivity;
    RideLoadListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onResponse(Ride ride) {
        handleRide(ride);
    }
    public void handleRide(Ride ride) {
        rateRideActivity.showRide(ride);
    }
}
