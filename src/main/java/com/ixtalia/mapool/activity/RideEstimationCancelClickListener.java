/*
 * Click listener that calls RideEstimationActivity.cancelEstimate; the clicked view is passed in
 * but never read.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class RideEstimationCancelClickListener implements View.OnClickListener {
    final RideEstimationActivity rideEstimationActivity;
    RideEstimationCancelClickListener(RideEstimationActivity rideEstimationActivity) {
        this.rideEstimationActivity = rideEstimationActivity;
    }
    @Override
    public void onClick(View v) {
        rideEstimationActivity.cancelEstimate();
    }
}
