/*
 * Click listener that calls MainActivity.goToDriverRegistration on any click, ignoring which view
 * was clicked.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class GoToDriverRegistrationClickListener implements View.OnClickListener {
    final MainActivity mainActivity;
    GoToDriverRegistrationClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(View _v) {
        mainActivity.goToDriverRegistration();
    }
}
