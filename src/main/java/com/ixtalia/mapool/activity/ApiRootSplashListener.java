/*
 * Volley success listener for an ApiRoot request made from RateRideActivity: any response,
 * whatever it contains, sends the activity to the splash screen through goToSplash.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiRoot;

class ApiRootSplashListener implements Response.Listener<ApiRoot> {
    final RateRideActivity rateRideActivity;
    ApiRootSplashListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onResponse(ApiRoot response) {
        handleApiRoot(response);
    }
    /**
     * The ApiRoot argument is never read.
     */
    public void handleApiRoot(ApiRoot apiRoot) {
        rateRideActivity.goToSplash();
    }
}
