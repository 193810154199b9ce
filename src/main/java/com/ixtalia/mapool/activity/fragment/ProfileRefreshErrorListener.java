/*
 * Volley error callback for refreshing the user profile during driver registration. It only logs
 * the failure, so no profile reaches the driver-profile listener.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ProfileRefreshErrorListener implements Response.ErrorListener {

    final RegisterDriverFragment fragment;

    ProfileRefreshErrorListener(RegisterDriverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(RegisterDriverFragment.TAG, "Failed to refresh User Profile");
    }
}
