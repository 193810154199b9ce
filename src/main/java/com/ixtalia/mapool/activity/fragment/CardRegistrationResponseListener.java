/*
 * Passes a CardRegistration parsed from a Volley response to the payment fragment's
 * onCardRegistrationCreated. handleCardRegistration does the forwarding, so it can also be invoked
 * without a network response.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.CardRegistration;

class CardRegistrationResponseListener implements Response.Listener<CardRegistration> {
    final MyPaymentFragment fragment;

    CardRegistrationResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(CardRegistration response) {
        handleCardRegistration(response);
    }

    public void handleCardRegistration(CardRegistration response) {
        fragment.onCardRegistrationCreated(response);
    }
}
