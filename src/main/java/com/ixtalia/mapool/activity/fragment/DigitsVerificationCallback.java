/*
 * Passes the Digits phone verification result to the profile fragment. On success it hands over
 * the session and phone number to onDigitsSession; on failure it logs and calls the same method
 * with two nulls.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;

class DigitsVerificationCallback implements AuthCallback {
    final MyProfileFragment fragment;

    DigitsVerificationCallback(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        fragment.onDigitsSession(digitsSession, phoneNumber);
    }

    @Override
    public void failure(DigitsException exception) {
        Log.d(MyProfileFragment.TAG, "cancel update due to verification error");
        // Both arguments are null here, so onDigitsSession must accept null arguments.
        fragment.onDigitsSession(null, null);
    }
}
