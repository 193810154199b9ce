package com.ixtalia.mapool.activity;

import android.view.View;

class DriverArrivingActionClickListener implements View.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingActionClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onClick(View v) {
        driverArrivingActivity.openDestinationSearch();
    }
}
