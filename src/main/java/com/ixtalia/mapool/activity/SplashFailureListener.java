package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashFailureListener implements Response.ErrorListener {
    final SplashScreenActivity splashActivity;

    SplashFailureListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        splashActivity.onLoginError(error);
    }
}
