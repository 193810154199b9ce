package com.ixtalia.mapool.activity.fragment;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;

class LoginDigitsCallback implements AuthCallback {
    final LoginButtonsFragment loginButtons;

	LoginDigitsCallback(LoginButtonsFragment fragment) {
		this.loginButtons = fragment;
	}

	@Override
	public void success(DigitsSession session, String phoneNumber) {
        // When fw() is true, the session is reported as all-null, like a failure. Otherwise the
        // buttons are hidden, and Aq() is sent as text with provider "digits" and the phone
        // number.
        if (loginButtons.loginListener != null)
            if (session.fw())
                loginButtons.loginListener.onDataEntered(null, null, null);
            else {
                loginButtons.hideLoginButtons();
                loginButtons.loginListener.onDataEntered(session.Aq().toString(), "digits", phoneNumber);
            }
    }

    @Override
    public void failure(DigitsException exception) {
        // A failure reports all-null data to the listener.
        if (loginButtons.loginListener != null)
            loginButtons.loginListener.onDataEntered(null, null, null);
    }
}
