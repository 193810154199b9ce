/*
 * Click handler on the home screen that, unlike most listeners here, passes the clicked view on to
 * the fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class SearchPlacesClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

	SearchPlacesClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // Passes the clicked view on to onSearchPlacesClick.
        homeFragment.onSearchPlacesClick(v);
    }
}
