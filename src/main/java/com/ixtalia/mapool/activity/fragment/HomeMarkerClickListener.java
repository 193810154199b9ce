/*
 * Handles taps on single clustered markers by making HomeFragment's address container visible and
 * expanding the sliding panel for the tapped driver.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.ixtalia.mapool.api.mapping.Driver;

class HomeMarkerClickListener implements ClusterManager.OnClusterItemClickListener {
    final HomeFragment homeFragment;

	HomeMarkerClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public boolean onClusterItemClick(ClusterItem marker) {
        // The cast throws ClassCastException for any clustered item that is not a Driver.
        return selectDriver((Driver) marker);
    }

    public boolean selectDriver(Driver driver) {
        // Stops any running animation on the container first, so it cannot hide the container
        // again after it is forced visible.
        homeFragment.addressContainer.clearAnimation();
        homeFragment.addressContainer.setVisibility(View.VISIBLE);
        return homeFragment.expandPanelForDriver(driver);
    }
}
