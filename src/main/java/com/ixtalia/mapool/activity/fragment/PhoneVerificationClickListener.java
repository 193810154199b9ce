/*
 * Click handler on the profile screen; PhoneVerificationTouchListener calls the same fragment
 * method on touch.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * A click starts phone verification.
 */
class PhoneVerificationClickListener implements View.OnClickListener {
    final MyProfileFragment fragment;

    PhoneVerificationClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startPhoneVerification();
    }
}
