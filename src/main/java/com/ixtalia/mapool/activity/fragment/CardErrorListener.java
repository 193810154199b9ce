/*
 * Handles a failed card-detail request for the payment fragment. It logs the error, hides the card
 * loading view and shows the fragment's card error message.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CardErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    CardErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(MyPaymentFragment.TAG, "Failed to get Card:" + error);
        // The loading view is hidden here because Volley calls either this listener or the success
        // listener, so no success callback will follow to hide it.
        fragment.cardDetailLoadingView.setVisibility(View.GONE);
        fragment.showError(fragment.getCardError);
    }
}
