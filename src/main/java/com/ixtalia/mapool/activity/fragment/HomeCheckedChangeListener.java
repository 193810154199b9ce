package com.ixtalia.mapool.activity.fragment;

import android.widget.CompoundButton;

class HomeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final HomeFragment homeFragment;

	HomeCheckedChangeListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        // The button's checked state is passed on as the vehicle-type choice.
        homeFragment.selectVehicleType(isChecked);
    }
}
