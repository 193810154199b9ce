/*
 * Takes the raw string body of a Volley response and passes it unchanged to the payment fragment's
 * sendCardDetails, which continues the card registration with that value.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;

class RegistrationIdResponseListener implements Response.Listener<String> {
    final MyPaymentFragment fragment;

    RegistrationIdResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        onRegistrationId(response);
    }

    public void onRegistrationId(String response) {
        fragment.sendCardDetails(response);
    }
}
