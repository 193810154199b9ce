/*
 * Holds the profile fragment and delegates the click to it; the clicked view is not consulted.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click starts driver registration.
 */
class BecomeDriverClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    BecomeDriverClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startDriverRegistration();
    }
}
