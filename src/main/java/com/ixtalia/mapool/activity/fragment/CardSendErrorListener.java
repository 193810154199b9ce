/*
 * Logs a failed Volley request that sent card details, adding the error's own message, and asks
 * the payment fragment to show an error with a null message.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CardSendErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    CardSendErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(MyPaymentFragment.TAG, "Failed to send Card detail:" + error + ", " + error.getMessage());
        fragment.showError(null);
    }
}
