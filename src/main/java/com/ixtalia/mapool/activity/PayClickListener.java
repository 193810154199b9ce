/*
 * Click listener that hands every click to RateRideActivity.onPayClicked, ignoring the clicked
 * view.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class PayClickListener implements View.OnClickListener {
    final RateRideActivity rateRideActivity;
    PayClickListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onClick(View _v) {
        rateRideActivity.onPayClicked();
    }
}
