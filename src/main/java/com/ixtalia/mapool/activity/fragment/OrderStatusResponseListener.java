/*
 * Volley success callback that forwards a fetched ride order to HomeFragment.onOrderUpdated, the
 * same method CancelOrderResponseListener uses.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class OrderStatusResponseListener implements Response.Listener<RideOrder> {
    final HomeFragment homeFragment;

	OrderStatusResponseListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onResponse(RideOrder rideOrder) {
        // Forwards the ride order to onOrderUpdated. Unlike PlaceOrderResponseListener, it does not
        // call onOrderCreated.
        forwardRideOrder(rideOrder);
    }

    /**
     * Can be called directly; there is no null check.
     */
    public void forwardRideOrder(RideOrder rideOrder) {
        homeFragment.onOrderUpdated(rideOrder);
    }
}
