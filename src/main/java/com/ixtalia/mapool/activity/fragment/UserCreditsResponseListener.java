/*
 * Passes the UserCredits from a Volley response to the payment fragment's showUserCredits through
 * handleUserCredits, which can also be called without a request.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.UserCredits;

class UserCreditsResponseListener implements Response.Listener<UserCredits> {
    final MyPaymentFragment fragment;

    UserCreditsResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(UserCredits response) {
        handleUserCredits(response);
    }

    public void handleUserCredits(UserCredits response) {
        fragment.showUserCredits(response);
    }
}
