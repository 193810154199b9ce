/*
 * Volley success callback for an accept request, created for one order; on success the driver home
 * fragment moves to the pick-up for that order.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class AcceptOrderResponseListener implements Response.Listener {
    final DriverHomeFragment fragment;
    final RideOrder rideOrder;
    AcceptOrderResponseListener(DriverHomeFragment fragment, RideOrder rideOrder) {
        this.fragment = fragment;
        this.rideOrder = rideOrder;
    }
    @Override
    public void onResponse(Object response) {
        // The listener is raw, so the response arrives as Object and must be a RideOrder or the
        // cast throws.
        handleRideOrder((RideOrder) response);
    }
    public void handleRideOrder(RideOrder rideOrder) {
        // Opens the pick-up for the order captured at request time. The response body is only cast
        // and not used.
        fragment.openPickUp(this.rideOrder);
    }
}
