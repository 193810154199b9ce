package com.ixtalia.mapool.activity;

import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.api.mapping.RideOrder;

class DestinationUpdateResponseListener implements Response.Listener<RideOrder> {
    final DriverArrivingActivity driverArrivingActivity;

    DestinationUpdateResponseListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onResponse(RideOrder response) {
        handleDestinationUpdated(response);
    }

    public void handleDestinationUpdated(RideOrder response) {
        // The pending flag is cleared and the returned order stored before showRideOrder runs.
        // The update dialog, if present, shows the done text and is dismissed.
        Log.d(DriverArrivingActivity.TAG, "destination position updated successfully");
        driverArrivingActivity.destinationPending = false;
        driverArrivingActivity.rideOrder = response;
        driverArrivingActivity.showRideOrder(response);
        if (driverArrivingActivity.progressDialog != null) {
            driverArrivingActivity.progressDialog.setMessage(driverArrivingActivity.getString(R.string.update_destination_done));
            driverArrivingActivity.progressDialog.dismiss();
        }
    }
}
