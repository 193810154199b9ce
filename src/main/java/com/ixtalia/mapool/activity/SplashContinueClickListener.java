/*
 * The continue button starts MainActivity and finishes the splash screen, so pressing back does
 * not return to it.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class SplashContinueClickListener implements View.OnClickListener {
    final SplashScreenActivity splashActivity;

    SplashContinueClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.launch(splashActivity);
        splashActivity.finish();
    }
}
