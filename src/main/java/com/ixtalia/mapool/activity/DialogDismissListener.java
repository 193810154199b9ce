/*
 * Removes every Crouton message shown on the RateRideActivity, not only the clicked one, because
 * clearing works per activity. The clicked view is never read.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Click action of a RateRideActivity message that has no action of its own: a click hides it.
 */
class DialogDismissListener implements View.OnClickListener {
    final RateRideActivity rateRideActivity;

    DialogDismissListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }

    @Override
    public void onClick(View v) {
        Crouton.clearCroutonsForActivity(rateRideActivity);
    }
}
