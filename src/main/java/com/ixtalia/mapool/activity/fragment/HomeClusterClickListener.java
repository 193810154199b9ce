/*
 * Forwards map marker-cluster clicks to HomeFragment.onClusterClicked and returns its result,
 * which the cluster manager treats as whether the click was consumed.
 */
package com.ixtalia.mapool.activity.fragment;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.ixtalia.mapool.api.mapping.Driver;

class HomeClusterClickListener implements ClusterManager.OnClusterClickListener<Driver> {
    final HomeFragment homeFragment;

	HomeClusterClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public boolean onClusterClick(Cluster<Driver> cluster) {
        return homeFragment.onClusterClicked(cluster);
    }
}
