/*
 * Stores a received Ride on PassengerPickUpActivity and then either handles a cancellation or
 * displays the ride.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Ride;

class PassengerPickUpRideListener implements Response.Listener<Ride> {
    final PassengerPickUpActivity passengerPickUpActivity;
    PassengerPickUpRideListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onResponse(Ride response) {
        onRideReceived(response);
    }
    public void onRideReceived(Ride ride) {
        // The ride is stored before branching, so the activity holds the latest copy on every
        // path.
        passengerPickUpActivity.ride = ride;
        // Cancellation wins; any ride that is not cancelled, in progress or not, is passed to
        // showRide.
        if (ride.isCancelled()) {
            passengerPickUpActivity.onRideCancelledByPassenger(ride.getUrl());
        }
        else if (! ride.isInProgress()) {
            passengerPickUpActivity.showRide(ride);
        }
        else {
            passengerPickUpActivity.showRide(ride);
        }
    }
}
