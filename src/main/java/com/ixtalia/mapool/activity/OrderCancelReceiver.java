/*
 * Broadcast receiver that reads the "url" extra and forwards it to onRideCancelledByPassenger. The
 * intent action is never checked, so the filter it is registered with decides which broadcasts
 * reach it.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ORDER_CANCELLED broadcast while PassengerPickUpActivity is in the foreground and
 * hands the cancelled order's URL to the activity, which checks that it is the order shown.
 */
class OrderCancelReceiver extends BroadcastReceiver {
    final PassengerPickUpActivity passengerPickUpActivity;

    OrderCancelReceiver(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields null, which is passed on unchanged.
        String url = intent.getStringExtra("url");
        passengerPickUpActivity.onRideCancelledByPassenger(url);
    }
}
