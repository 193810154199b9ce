/*
 * Adapter callback for the home screen's driver list. It passes the picked driver to
 * showOrderConfirmation, while OrderNowClickListener calls the same method with null.
 */
package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.adapter.DriverSelectionListener;
import com.ixtalia.mapool.api.mapping.Driver;

class OrderDriverSelectionListener implements DriverSelectionListener{
    final HomeFragment homeFragment;

	OrderDriverSelectionListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onDriverSelected(Driver driver) {
        // Choosing a driver shows the order confirmation for that driver.
        homeFragment.showOrderConfirmation(driver);
    }
}
