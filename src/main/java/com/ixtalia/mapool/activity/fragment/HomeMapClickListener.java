/*
 * Collapses HomeFragment's sliding panel whenever the map itself is tapped; the tapped point is
 * not used.
 */
package com.ixtalia.mapool.activity.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class HomeMapClickListener implements GoogleMap.OnMapClickListener {
    final HomeFragment homeFragment;

	HomeMapClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onMapClick(LatLng point) {
        // A null slidingPanel makes the tap do nothing instead of throwing.
        if (homeFragment.slidingPanel != null)
            homeFragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
