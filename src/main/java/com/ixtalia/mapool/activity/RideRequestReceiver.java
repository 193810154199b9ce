/*
 * Routes two push actions to MainActivity. RIDE_REQUEST shows the driver home. ORDER_ACCEPTED
 * starts DriverArrivingActivity with the order URL from the "url" extra. Any other action is
 * ignored.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RideRequestReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    RideRequestReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // GcmIntentService has already put the requested order in RideOrderHolder, so the driver
        // home only has to be shown to pick it up.
        if ("com.ixtalia.mapool.action.RIDE_REQUEST".equals(intent.getAction())) {
            mainActivity.showDriverHome();
        } else if ("com.ixtalia.mapool.action.ORDER_ACCEPTED".equals(intent.getAction())) {
            // The passenger's accepted order opens the screen that follows its driver.
            DriverArrivingActivity.start(mainActivity, intent.getStringExtra("url"));
        }
    }
}
