package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click opens navigation for the pick-up.
 */
class PickUpClickListener implements View.OnClickListener {
    final PassengerPickUpFragment fragment;

    PickUpClickListener(PassengerPickUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openNavigation();
    }
}
