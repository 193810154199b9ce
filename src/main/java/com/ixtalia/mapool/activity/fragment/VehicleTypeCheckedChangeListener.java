/*
 * Checked-change handler on the home screen that fires on both checking and unchecking, so
 * selectVehicleType runs on every toggle with the new state.
 */
package com.ixtalia.mapool.activity.fragment;

import android.widget.CompoundButton;

class VehicleTypeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final HomeFragment homeFragment;

	VehicleTypeCheckedChangeListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's checked state is passed on as the vehicle-type choice.
        homeFragment.selectVehicleType(isChecked);
    }
}
