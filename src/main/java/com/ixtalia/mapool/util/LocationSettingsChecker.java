/*
 * Binds an activity and a request code at construction. Each checkSettings call asks AppInfo
 * whether any location provider is on and, if none is, opens the system location settings for a
 * result.
 */
package com.ixtalia.mapool.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

/**
 * Asks the user to turn location on: when no location provider is enabled, the system location
 * settings open, and the activity gets requestCode back in onActivityResult.
 */
public class LocationSettingsChecker {

    private final Activity activity;
    private final int requestCode;

    public LocationSettingsChecker(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void checkSettings() {
        // When location is already on, nothing starts and no result comes back to the activity.
        if (!AppInfo.isLocationEnabled(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }
}
