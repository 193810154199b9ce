/*
 * Broadcast receiver bound to the driver home fragment. It reads the no-connectivity flag from
 * each broadcast and shows or clears the fragment's alert to match.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Shows the connectivity alert on the driver home screen while the network is lost, and clears it
 * when the network comes back.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    final DriverHomeFragment fragment;

    ConnectivityReceiver(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to false, so a broadcast without it counts as online and clears
        // the alerts.
        boolean offline = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (offline) {
            // The alert text comes from the fragment's connectivityError field.
            fragment.showAlert(fragment.connectivityError);
        } else {
            fragment.clearAlerts();
        }
    }
}
