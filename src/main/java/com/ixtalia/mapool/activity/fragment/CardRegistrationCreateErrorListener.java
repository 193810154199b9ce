/*
 * Handles a failed Volley request that creates a card registration. It logs the error, hides the
 * fragment's loading layout and shows the start-registration failure message.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CardRegistrationCreateErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    CardRegistrationCreateErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(MyPaymentFragment.TAG, "Failed to create CardRegistration:" + error);
        // The loading layout must be hidden here, since no success callback will follow to hide
        // it.
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.showError(fragment.startRegistrationFailMessage);
    }
}
