/*
 * Click handler on the profile screen that delegates to openDriverProfile and ignores the clicked
 * view.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click opens the driver profile.
 */
class ShowDriverProfileClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    ShowDriverProfileClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openDriverProfile();
    }
}
