/*
 * For any broadcast it receives, re-runs MainActivity.checkLocationServices, but only while the
 * driver-mode switch exists and is checked.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DriverModeRefreshReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    DriverModeRefreshReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored until the switch field is assigned, and also while the switch is
        // unchecked.
        if (mainActivity.driverModeSwitch != null) {
            if (mainActivity.driverModeSwitch.isChecked()) {
                mainActivity.checkLocationServices();
            }
        }
    }
}
