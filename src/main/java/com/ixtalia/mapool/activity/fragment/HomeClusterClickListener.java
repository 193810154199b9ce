package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Driver;

class HomeClusterClickListener implements com.google.maps.android.a.f<Driver> {
    final HomeFragment homeFragment;

	HomeClusterClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public boolean a(com.google.maps.android.a.a_2<Driver> cluster) {
        // The cluster goes to HomeFragment, and its result is returned unchanged.
        return homeFragment.onDriverClusterClick(cluster);
    }
}
