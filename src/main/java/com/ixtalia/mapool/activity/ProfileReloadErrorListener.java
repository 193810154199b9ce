/*
 * When reloading the profile fails with any VolleyError, RateRideActivity is sent to the splash
 * screen through goToSplash.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ProfileReloadErrorListener implements Response.ErrorListener {
    final RateRideActivity rateRideActivity;
    ProfileReloadErrorListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        rateRideActivity.goToSplash();
    }
}
