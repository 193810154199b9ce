/*
 * Dialog button listener that cancels the dialog that raised the click; it sends no payment and
 * starts no other action.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class LowPaymentCancelListener implements DialogInterface.OnClickListener {
    final RateRideActivity rateRideActivity;
    LowPaymentCancelListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int _which) {
        dialog.cancel();
    }
}
