/*
 * Volley success callback for a credits update on the payment screen. It ends the loading state
 * and then applies the returned credits.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.UserCredits;

/**
 * Handles credits returned after an update.
 */
class CreditsUpdateResponseListener implements Response.Listener<UserCredits> {
    final MyPaymentFragment fragment;

    CreditsUpdateResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(UserCredits response) {
        onUserCreditsLoaded(response);
    }

    public void onUserCreditsLoaded(UserCredits response) {
        // The progress indicator is closed before the new credits are applied.
        fragment.showCreditsLoaded();
        // Runs only after showCreditsLoaded, the same order CreditsUpdateErrorListener keeps on
        // failure.
        fragment.onCreditsUpdated(response);
    }
}
