package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class DriverArrivingCancelClickListener implements DialogInterface.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingCancelClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        driverArrivingActivity.onRideCancelled();
    }
}
