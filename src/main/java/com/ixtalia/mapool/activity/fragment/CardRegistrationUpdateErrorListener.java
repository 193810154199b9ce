/*
 * Handles a failed update of a card registration. It logs the error, calls the fragment's
 * registerCard to go through registration again, and then shows an error.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CardRegistrationUpdateErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    CardRegistrationUpdateErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(MyPaymentFragment.TAG, "Failed to update CardRegistration:" + error);
        fragment.registerCard();
        // Null is passed as the message, so what appears depends on how showError treats null.
        fragment.showError(null);
    }
}
