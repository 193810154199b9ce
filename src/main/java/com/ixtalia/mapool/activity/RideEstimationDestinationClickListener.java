/*
 * Forwards every click from whichever view it is attached to into the ride estimation activity's
 * destination search, ignoring the clicked view.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

/**
 * Opens the destination search; the view is ignored.
 */
class RideEstimationDestinationClickListener implements View.OnClickListener {
    /**
     * Set once by the constructor, so every click reaches this same activity.
     */
    final RideEstimationActivity rideEstimationActivity;
    RideEstimationDestinationClickListener(RideEstimationActivity rideEstimationActivity) {
        this.rideEstimationActivity = rideEstimationActivity;
    }
    @Override
    public void onClick(View v) {
        rideEstimationActivity.openDestinationSearch();
    }
}
