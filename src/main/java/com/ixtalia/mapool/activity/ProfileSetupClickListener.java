/*
 * Click listener that opens MainActivity's profile setup through showProfileSetup on any click.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class ProfileSetupClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    ProfileSetupClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(View _v) {
        mainActivity.showProfileSetup();
    }
}
