package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class DriverOrderResponseListener implements Response.Listener<RideOrder> {
    final DriverArrivingActivity driverArrivingActivity;

    DriverOrderResponseListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onResponse(RideOrder response) {
        handleOrderArrival(response);
    }

    /**
     * The returned order is not read; a successful response only tells the activity that the order
     * request finished.
     */
    public void handleOrderArrival(RideOrder response) {
        driverArrivingActivity.onRideCancelled();
    }
}
