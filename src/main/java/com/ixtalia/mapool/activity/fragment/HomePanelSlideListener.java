/*
 * Requests a fresh layout of HomeFragment's sliding panel on every slide offset change, so it is
 * re-measured while it moves.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class HomePanelSlideListener extends SlidingUpPanelLayout.SimplePanelSlideListener {
    final HomeFragment homeFragment;

	HomePanelSlideListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
        homeFragment.slidingPanel.requestLayout();
    }
}
