/*
 * Touch handler on the profile screen that calls startPhoneVerification for every MotionEvent,
 * whatever its action, so one tap with a down and an up event calls it at least twice.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Every touch starts phone verification.
 */
class PhoneVerificationTouchListener implements View.OnTouchListener {
    final MyProfileFragment fragment;

    PhoneVerificationTouchListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.startPhoneVerification();
        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
