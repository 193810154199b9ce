package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class HomeViewClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

	HomeViewClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Passes the clicked view on to onSearchPlacesClick.
        homeFragment.onSearchPlacesClick(v);
    }
}
