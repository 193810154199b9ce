/*
 * Volley success callback for placing a ride order. The created order goes to onOrderCreated, not
 * the onOrderUpdated used by the status and cancel listeners.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class PlaceOrderResponseListener implements Response.Listener<RideOrder> {
    final HomeFragment homeFragment;

	PlaceOrderResponseListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onResponse(RideOrder rideOrder) {
        // Hands a created ride order from a Volley response to HomeFragment.onOrderCreated.
        handleRideOrder(rideOrder);
    }

    /**
     * Can be called directly; it passes the order on without a null check.
     */
    public void handleRideOrder(RideOrder rideOrder) {
        homeFragment.onOrderCreated(rideOrder);
    }
}
