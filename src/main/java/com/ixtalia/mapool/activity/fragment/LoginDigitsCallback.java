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
        // When isLoggedOutUser() is true, the session is reported with a null token, like a failure. Otherwise the
        // buttons are hidden, and getAuthToken() is sent as text with provider "digits" and the phone
        // number.
        if (loginButtons.loginListener != null)
            if (session.isLoggedOutUser())
                loginButtons.loginListener.onDataEntered(null, "digits", null);
            else {
                loginButtons.hideLoginButtons();
                loginButtons.loginListener.onDataEntered(session.getAuthToken().toString(), "digits", phoneNumber);
            }
    }

    @Override
    public void failure(DigitsException exception) {
        // A failure reports a null token for "digits" to the listener, which shows its message.
        if (loginButtons.loginListener != null)
            loginButtons.loginListener.onDataEntered(null, "digits", null);
    }
}
