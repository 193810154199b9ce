/*
 * Asks the driver home sliding panel for a fresh layout on every slide step, so the panel is laid
 * out again as it moves; the offset itself is not read.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class DriverHomePanelSlideListener extends SlidingUpPanelLayout.SimplePanelSlideListener {
    final DriverHomeFragment fragment;
    DriverHomePanelSlideListener(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        fragment.slidingPanel.requestLayout();
    }
}
