/*
 * When a splash dialog is cancelled, the splash flow continues by passing the profile currently
 * held by authManager to onProfileReceived.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class SplashDialogCancelListener implements DialogInterface.OnCancelListener {
    final SplashScreenActivity splashActivity;

    SplashDialogCancelListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        splashActivity.onProfileReceived(splashActivity.authManager.getUserProfile());
    }
}
