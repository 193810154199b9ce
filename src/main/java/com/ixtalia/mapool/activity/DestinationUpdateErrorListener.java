/*
 * Handles a failed destination update by logging the error, showing a short toast, and dismissing
 * the activity's progress dialog if it has one.
 */
package com.ixtalia.mapool.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.R;

class DestinationUpdateErrorListener implements Response.ErrorListener {
    final DriverArrivingActivity driverArrivingActivity;

    DestinationUpdateErrorListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(DriverArrivingActivity.TAG, "destination position failed to update " + error);
        Toast.makeText(driverArrivingActivity, driverArrivingActivity.getString(R.string.update_destination_failed), Toast.LENGTH_SHORT).show();
        // A null dialog field is skipped rather than dereferenced, so a failure that arrives when
        // no dialog was created only logs and toasts.
        if (driverArrivingActivity.progressDialog != null) {
            driverArrivingActivity.progressDialog.dismiss();
        }
    }
}
