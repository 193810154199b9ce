/*
 * Handles the boot-completed broadcast by starting DriverLocationUpdater through an explicit
 * component intent when the saved flag is set. Any other action is only logged.
 */
package com.ixtalia.mapool.location;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Boot receiver. It restarts DriverLocationUpdater by component name only when the service's own
 * "driver_mode_on" flag says it was running.
 */
public class DriverLocationUpdaterManager extends BroadcastReceiver {

    public final static String prefsName = DriverLocationUpdaterManager.class.getSimpleName();
    public final static String TAG = DriverLocationUpdaterManager.class.getSimpleName();

    /**
     * Must read the same file and key that DriverLocationUpdater writes in setDriverModeOn; a
     * missing key reads as off.
     */
    boolean isLocationUpdateOn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                DriverLocationUpdater.TAG, Context.MODE_PRIVATE);
        return prefs.getBoolean("driver_mode_on", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            if (isLocationUpdateOn(context)) {
                String packageName = context.getPackageName();
                String serviceClassName = DriverLocationUpdater.class.getName();
                ComponentName component = new ComponentName(packageName, serviceClassName);
                // startService returns null when no matching service exists in the package, and
                // that case is logged.
                ComponentName service = context.startService(new Intent().setComponent(component));
                if (null == service) {
                    Log.e(TAG, "Could not start service " + component.toString());
                }
            } else {
                Log.i(TAG, "DriverLocationUpdater service is disabled");
            }
        } else {
            Log.e(TAG, "Received unexpected intent " + action);
        }
    }
}
