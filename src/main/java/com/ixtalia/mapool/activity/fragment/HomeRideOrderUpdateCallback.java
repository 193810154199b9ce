package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class HomeRideOrderUpdateCallback implements Response.Listener<RideOrder> {
    final HomeFragment homeFragment;

	HomeRideOrderUpdateCallback(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onResponse(RideOrder rideOrder) {
        // Forwards an updated ride order from a Volley response to
        // HomeFragment.processRideOrderUpdate.
        forwardRideOrderUpdate(rideOrder);
    }

    public void forwardRideOrderUpdate(RideOrder rideOrder) {
        homeFragment.onOrderUpdated(rideOrder);
    }
}
