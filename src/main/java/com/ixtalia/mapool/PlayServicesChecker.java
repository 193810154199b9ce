/*
 * Checks that Google Play services can be used. Returns true on success. Otherwise it shows a
 * resolution dialog for user-recoverable errors or finishes the activity, and returns false in
 * both cases.
 */
package com.ixtalia.mapool;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesChecker {
    private static final String TAG = PlayServicesChecker.class.getSimpleName();

    public static boolean checkAvailable(Activity activity) {
        boolean result = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showErrorDialog(resultCode, activity);
            } else {
                Log.e(TAG, "This device is not supported.");
                activity.finish();
            }
            result = false;
        }
        return result;
    }

    public static void showErrorDialog(int errorCode, Activity activity) {
        // Request code the resolution dialog reports back to the activity with.
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST);
        errorDialog.show();
    }
}
