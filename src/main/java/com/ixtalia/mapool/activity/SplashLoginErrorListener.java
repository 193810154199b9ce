/*
 * Forwards the Volley error of a failed login request unchanged to the splash activity's
 * onLoginError, holding that activity for as long as the listener lives.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashLoginErrorListener implements Response.ErrorListener {
    final SplashScreenActivity splashActivity;

    SplashLoginErrorListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        splashActivity.onLoginError(error);
    }
}
