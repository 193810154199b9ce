package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.adapter.DriverSelectionListener;
import com.ixtalia.mapool.api.mapping.Driver;

class HomeDriverListener implements DriverSelectionListener{
    final HomeFragment homeFragment;

	HomeDriverListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onDriverSelected(Driver driver) {
        // Choosing a driver shows the order confirmation for that driver.
        homeFragment.showOrderConfirmation(driver);
    }
}
