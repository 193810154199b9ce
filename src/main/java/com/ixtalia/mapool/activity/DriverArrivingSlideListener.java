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
        driverArrivingActivity.collapsedHeader.setVisibility(View.GONE);
        driverArrivingActivity.collapsedActions.setVisibility(View.GONE);
        driverArrivingActivity.expandedHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void aL(View panel) {
        super.aL(panel);
        driverArrivingActivity.expandedHeader.setVisibility(View.GONE);
        driverArrivingActivity.collapsedHeader.setVisibility(View.VISIBLE);
        driverArrivingActivity.collapsedActions.setVisibility(View.VISIBLE);
    }
}
