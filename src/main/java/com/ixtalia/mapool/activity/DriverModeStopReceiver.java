/*
 * Unchecks MainActivity's driver-mode switch when the stop-driver-mode action arrives; any other
 * action is ignored.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DriverModeStopReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    DriverModeStopReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant on the left, a null action yields false instead of throwing.
        if ("com.ixtalia.mapool.action.STOP_DRIVER_MODE".equals(intent.getAction())) {
            mainActivity.driverModeSwitch.setChecked(false);
        }
    }
}
