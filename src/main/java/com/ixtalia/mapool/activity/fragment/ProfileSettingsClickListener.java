package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click starts driver registration.
 */
class ProfileSettingsClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    ProfileSettingsClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startDriverRegistration();
    }
}
