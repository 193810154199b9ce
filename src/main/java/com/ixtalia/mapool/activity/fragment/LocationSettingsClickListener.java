/*
 * Click handler on the home screen that starts a location settings check and keeps the checker on
 * the fragment, so the checker can still be reached after the click.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.util.LocationSettingsChecker;

class LocationSettingsClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

	LocationSettingsClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // A new checker is created on every click and stored on the fragment, replacing the
        // previous one.
        homeFragment.locationSettingsChecker = new LocationSettingsChecker(homeFragment.getActivity(), 92);
        homeFragment.locationSettingsChecker.checkSettings();
    }
}
