/*
 * Dialog button listener that sends PassengerPickUpActivity back to the splash screen through
 * returnToSplash, whichever dialog or button index triggered it.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class LaunchSplashClickListener implements DialogInterface.OnClickListener {
    final PassengerPickUpActivity passengerPickUpActivity;
    LaunchSplashClickListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onClick(DialogInterface _dialog, int _which) {
        passengerPickUpActivity.returnToSplash();
    }
}
