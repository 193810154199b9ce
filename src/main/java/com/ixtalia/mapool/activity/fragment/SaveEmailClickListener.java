/*
 * Click handler on the profile screen that delegates to the fragment; the clicked view is ignored.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click saves the email address.
 */
class SaveEmailClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    SaveEmailClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveEmail();
    }
}
