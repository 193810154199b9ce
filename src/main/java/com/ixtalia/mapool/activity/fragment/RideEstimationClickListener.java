/*
 * Click handler on the home screen that holds only the fragment; the clicked view is not passed
 * on.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class RideEstimationClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

	RideEstimationClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Every click calls openRideEstimation on the home fragment.
        homeFragment.openRideEstimation();
    }
}
