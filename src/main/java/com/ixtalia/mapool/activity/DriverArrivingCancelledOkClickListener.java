/*
 * Dialog click handler that calls onRideCancelled on DriverArrivingActivity. It ignores the dialog
 * and which button was pressed, as the cancel request callbacks do.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class DriverArrivingCancelledOkClickListener implements DialogInterface.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingCancelledOkClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        driverArrivingActivity.onRideCancelled();
    }
}
