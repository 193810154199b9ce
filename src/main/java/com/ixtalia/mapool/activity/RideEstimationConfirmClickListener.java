/*
 * Click listener that calls RideEstimationActivity.confirmEstimate; the clicked view is passed in
 * but never read.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class RideEstimationConfirmClickListener implements View.OnClickListener {
    final RideEstimationActivity rideEstimationActivity;
    RideEstimationConfirmClickListener(RideEstimationActivity rideEstimationActivity) {
        this.rideEstimationActivity = rideEstimationActivity;
    }
    @Override
    public void onClick(View v) {
        rideEstimationActivity.confirmEstimate();
    }
}
