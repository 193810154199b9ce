/*
 * Dialog button listener that lets DriverArrivingActivity cancel the ride when the user confirms.
 * It holds only a reference to that activity and adds no logic of its own.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

/**
 * Reports confirmation to cancelRide; the dialog and button are ignored.
 */
class DriverArrivingConfirmClickListener implements DialogInterface.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;
    DriverArrivingConfirmClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }
    @Override
    public void onClick(final DialogInterface _dialog, int _which) {
        driverArrivingActivity.cancelRide();
    }
}
