/*
 * Swaps the panel header as the sliding panel moves. While it slides, the title and call button
 * are hidden and the driver name is shown. Once it is collapsed, the reverse applies.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class DriverArrivingSlideListener extends SlidingUpPanelLayout.SimplePanelSlideListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingSlideListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        super.onPanelSlide(panel, slideOffset);
        // This runs on every slide step, so the same visibility calls repeat during a drag. Only a
        // collapse restores the title, so an expanded panel keeps the name header.
        driverArrivingActivity.titleText.setVisibility(View.GONE);
        driverArrivingActivity.callDriverButton.setVisibility(View.GONE);
        driverArrivingActivity.driverNameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPanelCollapsed(View panel) {
        super.onPanelCollapsed(panel);
        driverArrivingActivity.driverNameText.setVisibility(View.GONE);
        driverArrivingActivity.titleText.setVisibility(View.VISIBLE);
        driverArrivingActivity.callDriverButton.setVisibility(View.VISIBLE);
    }
}
