/*
 * Dialog button listener that calls RateRideActivity.sendPayment on any click, ignoring the dialog
 * and which button fired.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class LowPaymentConfirmListener
        implements DialogInterface.OnClickListener {
    final RateRideActivity rateRideActivity;
    LowPaymentConfirmListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onClick(DialogInterface _dialog, int _which) {
        rateRideActivity.sendPayment();
    }
}
