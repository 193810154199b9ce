/*
 * Handles a failed API root request from the splash screen. A 401 response while an API token is
 * stored clears the session and calls checkApiRoot again. Any other failure goes to onLoginError,
 * including one with no network response or a 401 without a stored token.
 */
package com.ixtalia.mapool.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ApiRootErrorListener implements Response.ErrorListener {
    final SplashScreenActivity splashActivity;

    ApiRootErrorListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A rejected stored token is dropped and the request is made again
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401
                && !TextUtils.isEmpty(splashActivity.authManager.getApiToken())) {
            splashActivity.authManager.clearSession();
            splashActivity.checkApiRoot();
        } else {
            splashActivity.onLoginError(error);
        }
    }
}
