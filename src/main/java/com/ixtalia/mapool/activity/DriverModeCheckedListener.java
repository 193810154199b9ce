/*
 * Forwards every checked-state change of a compound button to MainActivity.onDriverModeChanged,
 * passing the new state and ignoring the button itself.
 */
package com.ixtalia.mapool.activity;

import android.widget.CompoundButton;

class DriverModeCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;
    DriverModeCheckedListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override
    public void onCheckedChanged(CompoundButton _v, boolean isChecked) {
        mainActivity.onDriverModeChanged(isChecked);
    }
}
