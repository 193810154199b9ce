/*
 * Click handler on the home screen map that re-centres the map and ignores the clicked view.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class RecenterClickListener implements View.OnClickListener{
    final HomeFragment homeFragment;

	RecenterClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(View v) {
        // A click re-centres the map on the user's location.
        homeFragment.recenterOnMyLocation();
    }
}
