/*
 * Dialog button handler that opens the Play Store page for this app's own package name, whichever
 * button index triggers it.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

import com.ixtalia.mapool.util.MapIntents;

class UpgradeAppClickListener implements DialogInterface.OnClickListener {
    final SplashScreenActivity splashActivity;

    UpgradeAppClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new MapIntents is built on each click from the splash activity.
        MapIntents mapIntents = new MapIntents(splashActivity);
        mapIntents.openPlayStore(splashActivity.getPackageName());
    }
}
