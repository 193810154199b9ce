/*
 * Volley error callback for a credits update on the payment screen. It calls showCreditsLoaded
 * just as CreditsUpdateResponseListener does, so success and failure both end the loading state
 * the same way.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Closes progress before passing the update error to the fragment.
 */
class CreditsUpdateErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    CreditsUpdateErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Progress is closed first so it never stays open on failure.
        fragment.showCreditsLoaded();
        // The error is passed on unchanged once the loading state is over.
        fragment.onCreditsUpdateError(error);
    }
}
