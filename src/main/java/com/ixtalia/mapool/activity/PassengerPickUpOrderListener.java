/*
 * Routes a received RideOrder to one of three PassengerPickUpActivity views: the cancellation
 * handler, the chosen ride, or the plain order display.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class PassengerPickUpOrderListener implements Response.Listener<RideOrder> {
    final PassengerPickUpActivity passengerPickUpActivity;
    PassengerPickUpOrderListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onResponse(RideOrder response) {
        onOrderReceived(response);
    }
    public void onOrderReceived(RideOrder rideOrder) {
        // The order is stored before branching, so the activity holds the latest copy even when
        // the order is cancelled.
        passengerPickUpActivity.rideOrder = rideOrder;
        // Cancellation is checked first, so a cancelled order that also carries a ride still goes
        // down the cancellation path.
        if (rideOrder.isCancelled()) {
            passengerPickUpActivity.onRideCancelledByPassenger(rideOrder.getUrl());
        }
        else if (rideOrder.getRide() != null) {
            passengerPickUpActivity.onRideSelected(rideOrder.getRide());
        }
        else {
            passengerPickUpActivity.showRideOrder(rideOrder);
        }
    }
}
