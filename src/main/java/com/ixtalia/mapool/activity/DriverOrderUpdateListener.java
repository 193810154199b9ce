package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class DriverOrderUpdateListener implements Response.Listener<RideOrder> {
    final DriverArrivingActivity driverArrivingActivity;

    DriverOrderUpdateListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onResponse(RideOrder response) {
        handleOrderUpdate(response);
    }

    /**
     * The latest order is stored on the activity before showRideOrder runs, so rideOrder
     * matches what is displayed.
     */
    public void handleOrderUpdate(RideOrder response) {
        driverArrivingActivity.rideOrder = response;
        driverArrivingActivity.showRideOrder(response);
    }
}
