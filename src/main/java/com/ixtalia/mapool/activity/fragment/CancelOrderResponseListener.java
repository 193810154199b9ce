/*
 * Volley success callback for a cancellation request; the server's updated order goes through
 * onOrderUpdated, the same method OrderStatusResponseListener uses, not a separate cancel handler.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class CancelOrderResponseListener implements Response.Listener<RideOrder> {
    final HomeFragment homeFragment;

	CancelOrderResponseListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onResponse(RideOrder rideOrder) {
        // Forwards an updated ride order from a Volley response to
        // HomeFragment.onOrderUpdated.
        forwardRideOrderUpdate(rideOrder);
    }

    /**
     * Can also be called directly; with no null check, a null order reaches onOrderUpdated as is.
     */
    public void forwardRideOrderUpdate(RideOrder rideOrder) {
        homeFragment.onOrderUpdated(rideOrder);
    }
}
