/*
 * One-shot pre-draw hook on the driver home sliding panel: once the panel has been laid out, it
 * syncs the map parallax and opens the panel fully.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.ViewTreeObserver;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class DriverHomePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DriverHomeFragment fragment;
    DriverHomePreDrawListener(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onPreDraw() {
        // Runs only once, on the first pre-draw after the panel is laid out.
        fragment.slidingPanel.getViewTreeObserver().removeOnPreDrawListener(this);
        fragment.syncPanelParallax();

        fragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
