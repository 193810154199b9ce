/*
 * Volley success listener for a RideOrder request: whatever order comes back, onOrderReceived
 * ignores it and calls PassengerPickUpActivity.returnToSplash.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class OrderLaunchSplashListener implements Response.Listener<RideOrder> {
    final PassengerPickUpActivity passengerPickUpActivity;
    OrderLaunchSplashListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onResponse(RideOrder response) {
        onOrderReceived(response);
    }
    public void onOrderReceived(RideOrder rideOrder) {
        passengerPickUpActivity.returnToSplash();
    }
}
