/*
 * Click handler that opens DriverArrivingActivity's destination search. The view is not read, so
 * it can be set on any view.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class DriverArrivingDestinationClickListener implements View.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingDestinationClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onClick(View v) {
        driverArrivingActivity.openDestinationSearch();
    }
}
