/*
 * Handles the API root response on the splash screen. A forced upgrade takes precedence over a
 * recommended one. Only when neither applies is the profile handed to
 * SplashScreenActivity.onProfileReceived.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiRoot;
import com.ixtalia.mapool.api.mapping.UserProfile;

class ApiRootResponseListener implements Response.Listener<ApiRoot> {
    final SplashScreenActivity splashActivity;

    ApiRootResponseListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(ApiRoot response) {
        handleApiRoot(response);
    }

    public void handleApiRoot(ApiRoot apiRoot) {
        UserProfile userProfile = apiRoot.getUserProfile();
        // Each upgrade branch sets its flag and shows its dialog instead of continuing, so the
        // profile read above is not passed on from here in those cases.
        if (apiRoot.forceUpgrade()) {
            splashActivity.upgradeRequired = true;
            splashActivity.upgradeRequiredDialog.show();
        } else if (apiRoot.recommandUpgrade()) {
            splashActivity.upgradeRecommended = true;
            splashActivity.upgradeRecommendedDialog.show();
        } else {
            splashActivity.onProfileReceived(userProfile);
        }
    }
}
