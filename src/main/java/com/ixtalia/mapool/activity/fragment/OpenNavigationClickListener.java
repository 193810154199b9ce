/*
 * Click handler on the passenger pick-up screen that delegates to the fragment and ignores the
 * clicked view.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click opens navigation for the pick-up.
 */
class OpenNavigationClickListener implements View.OnClickListener {
    final PassengerPickUpFragment fragment;

    OpenNavigationClickListener(PassengerPickUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openNavigation();
    }
}
