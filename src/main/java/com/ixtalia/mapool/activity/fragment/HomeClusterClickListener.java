package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Driver;

class HomeClusterClickListener implements com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<Driver> {
    final HomeFragment homeFragment;

	HomeClusterClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public boolean onClusterClick(com.google.maps.android.clustering.Cluster<Driver> cluster) {
        // The cluster goes to HomeFragment, and its result is returned unchanged.
        return homeFragment.onClusterClicked(cluster);
    }
}
