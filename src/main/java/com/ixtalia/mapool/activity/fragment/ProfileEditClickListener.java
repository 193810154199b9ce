package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click saves the email address.
 */
class ProfileEditClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    ProfileEditClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveEmail();
    }
}
