/*
 * Broadcast receiver that serves the driver home fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a passenger's cancellation of a ride order (its "url" extra) to the driver home screen.
 */
class OrderCancelReceiver extends BroadcastReceiver {
    final DriverHomeFragment fragment;

    OrderCancelReceiver(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // There is no null check: without a url extra, getStringExtra returns null and the
        // fragment receives null.
        String url = intent.getStringExtra("url");
        fragment.onCancelledByPassenger(url);
    }
}
