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
        // The pending flag is cleared and the returned order stored before updateDriverOrder runs.
        // The update dialog, if present, shows the done text and is dismissed.
        Log.d(DriverArrivingActivity.TAG, "destination position updated successfully");
        driverArrivingActivity.destinationUpdatePending = false;
        driverArrivingActivity.rideOrder = response;
        DriverArrivingActivity.updateDriverOrder(driverArrivingActivity, response);
        if (driverArrivingActivity.destinationUpdateDialog != null) {
            driverArrivingActivity.destinationUpdateDialog.setMessage(driverArrivingActivity.getString(R.string.update_destination_done));
            driverArrivingActivity.destinationUpdateDialog.dismiss();
        }
    }
}
