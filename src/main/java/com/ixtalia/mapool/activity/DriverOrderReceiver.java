/*
 * Routes order broadcasts to DriverArrivingActivity. A cancellation shows the cancelled-by-driver
 * state and a ride start opens the ride in progress. Both are given the "url" extra.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class DriverOrderReceiver extends BroadcastReceiver {
    final DriverArrivingActivity driverArrivingActivity;

    DriverOrderReceiver(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender must attach extras and an action, because both are dereferenced without null
        // checks. Actions other than the two below are ignored after the url is read.
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        String url = bundle.getString("url");
        if (action.equals("com.ixtalia.mapool.action.ORDER_CANCELLED")) {
            driverArrivingActivity.showCancelledByDriver(url);
        } else if (action.equals("com.ixtalia.mapool.action.RIDE_STARTED")) {
            driverArrivingActivity.openRideInProgress(url);
        }
    }
}
