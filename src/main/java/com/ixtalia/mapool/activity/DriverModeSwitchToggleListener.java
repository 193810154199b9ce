/*
 * Click listener that flips MainActivity's driverModeSwitch. Toggling changes the checked state,
 * so any checked-change listener on that switch then fires.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class DriverModeSwitchToggleListener implements View.OnClickListener {
    final MainActivity mainActivity;
    DriverModeSwitchToggleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public void onClick(View _v) {
        mainActivity.driverModeSwitch.toggle();
    }
}
