/*
 * Receives the CardRegistrationCompleted result of a Volley request and forwards it unchanged to
 * the payment fragment's onCardRegistrationCompleted. handleCardRegistrationCompleted does the
 * forwarding, so it can also be called directly without a network response.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.CardRegistrationCompleted;

class CardRegistrationCompletedResponseListener implements Response.Listener<CardRegistrationCompleted> {
    final MyPaymentFragment fragment;

    CardRegistrationCompletedResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CardRegistrationCompleted response) {
        handleCardRegistrationCompleted(response);
    }

    public void handleCardRegistrationCompleted(CardRegistrationCompleted response) {
        fragment.onCardRegistrationCompleted(response);
    }
}
