/*
 * Retry action for the invalid-card dialog: it reaches RateRideActivity through the
 * PaymentErrorListener that created it and opens the add-payment screen.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

class InvalidCardRetryClickListener implements View.OnClickListener {
    final PaymentErrorListener paymentErrorListener;
    InvalidCardRetryClickListener(PaymentErrorListener paymentErrorListener) {
        this.paymentErrorListener = paymentErrorListener;
    }
    @Override
    public void onClick(View v) {
        paymentErrorListener.rateRideActivity.openAddPayment();
    }
}
