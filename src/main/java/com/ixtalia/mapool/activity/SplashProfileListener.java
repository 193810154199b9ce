/*
 * Forwards a loaded user profile straight to SplashScreenActivity.onProfileReceived, the same step
 * the API root and dialog-cancel paths lead to.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.UserProfileCallback;
import com.ixtalia.mapool.api.mapping.UserProfile;

class SplashProfileListener implements UserProfileCallback {
    final SplashScreenActivity splashActivity;

    SplashProfileListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onProfile(UserProfile profile) {
        splashActivity.onProfileReceived(profile);
    }
}
