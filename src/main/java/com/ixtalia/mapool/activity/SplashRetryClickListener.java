/*
 * The retry button calls checkApiRoot again, which restarts the splash screen's API root check.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class SplashRetryClickListener implements View.OnClickListener {
    final SplashScreenActivity splashActivity;

    SplashRetryClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        splashActivity.checkApiRoot();
    }
}
