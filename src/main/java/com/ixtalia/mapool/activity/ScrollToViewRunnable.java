/*
 * Runnable that smoothly scrolls RateRideActivity's scrollView to the top edge of the given view,
 * keeping the horizontal offset at 0.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class ScrollToViewRunnable implements Runnable {
    final RateRideActivity rateRideActivity;
    final View view;
    ScrollToViewRunnable(RateRideActivity rateRideActivity, View view) {
        this.rateRideActivity = rateRideActivity;
        this.view = view;
    }
    @Override
    public void run() {
        rateRideActivity.scrollView.smoothScrollTo(0, view.getTop());
    }
}
