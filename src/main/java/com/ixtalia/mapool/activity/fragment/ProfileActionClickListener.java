package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click opens the driver profile.
 */
class ProfileActionClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    ProfileActionClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openDriverProfile();
    }
}
