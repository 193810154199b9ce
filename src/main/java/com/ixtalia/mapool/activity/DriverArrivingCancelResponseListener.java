/*
 * Success callback whose onResponse only delegates to handleOrderCancelled. handleOrderCancelled
 * calls onRideCancelled on DriverArrivingActivity. The error listener and the cancelled dialog's
 * OK button end in that same call.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class DriverArrivingCancelResponseListener implements Response.Listener<RideOrder> {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingCancelResponseListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onResponse(RideOrder response) {
        handleOrderCancelled(response);
    }

    /**
     * The returned order is not read; a successful response only tells the activity that the order
     * cancel request finished.
     */
    public void handleOrderCancelled(RideOrder response) {
        driverArrivingActivity.onRideCancelled();
    }
}
