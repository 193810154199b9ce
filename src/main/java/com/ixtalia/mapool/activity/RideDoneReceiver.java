/*
 * Broadcast receiver holding the ride-in-progress wait screen. Any broadcast it receives triggers
 * loadRide, whatever the action or extras. loadRide does nothing when the screen has no ride URL.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The RIDE_DONE push reloads the ride, whose state then decides whether the rating screen opens.
 */
class RideDoneReceiver extends BroadcastReceiver {
    final RideInProgressWaitScreenActivity rideInProgressActivity;

    RideDoneReceiver(RideInProgressWaitScreenActivity rideInProgressActivity) {
        this.rideInProgressActivity = rideInProgressActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        rideInProgressActivity.loadRide();
    }
}
