/*
 * Volley success listener for a payment: onResponse goes through handlePayment, which ignores the
 * Payment body and asks RateRideActivity to reload the profile.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Payment;

class PaymentSuccessListener implements Response.Listener<Payment> {
    final RateRideActivity rateRideActivity;
    PaymentSuccessListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onResponse(Payment response) {
        handlePayment(response);
    }
    public void handlePayment(Payment payment) {
        rateRideActivity.reloadProfile();
    }
}
