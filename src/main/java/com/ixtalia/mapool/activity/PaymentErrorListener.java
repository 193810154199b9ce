/*
 * Handles a failed payment request in RateRideActivity by offering either a card retry or a
 * no-network message, depending on whether the server sent a body.
 */
package com.ixtalia.mapool.activity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.R;

class PaymentErrorListener implements Response.ErrorListener {
    final RateRideActivity rateRideActivity;
    PaymentErrorListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // Inputs are re-enabled before branching, so the user can act again on both paths.
        rateRideActivity.enableInputs();
        // A response body means the server rejected the payment method
        if (error.networkResponse != null && error.networkResponse.data != null) {
            // The retry button of this dialog opens the add-payment screen through
            // InvalidCardRetryClickListener.
            rateRideActivity.showDialog(rateRideActivity.invalidCardError,
                    new InvalidCardRetryClickListener(this));
            rateRideActivity.updatePaymentMethodView.setVisibility(View.VISIBLE);
        }
        else {
            // Also covers a missing networkResponse, for example when the connection failed.
            rateRideActivity.showMessage(
                    rateRideActivity.getString(R.string.payment_error_no_network_connection));
        }
    }
}
