/*
 * Click handler that starts the profile picture update screen from the profile fragment's activity
 * through UpdateProfilePictureActivity.launch.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.activity.UpdateProfilePictureActivity;

class UpdateProfilePictureClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    UpdateProfilePictureClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UpdateProfilePictureActivity.launch(fragment.getActivity());
    }
}
