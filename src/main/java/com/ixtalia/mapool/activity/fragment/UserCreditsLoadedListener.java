package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.UserCredits;

/**
 * Handles credits returned after an update.
 */
class UserCreditsLoadedListener implements Response.Listener<UserCredits> {
    final MyPaymentFragment fragment;

    UserCreditsLoadedListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(UserCredits response) {
        onUserCreditsLoaded(response);
    }

    public void onUserCreditsLoaded(UserCredits response) {
        // The progress indicator is closed before the new credits are applied.
        fragment.showCreditsLoaded();
        fragment.onCreditsUpdated(response);
    }
}
