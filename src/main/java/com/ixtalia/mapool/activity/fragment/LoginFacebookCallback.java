/*
 * Receives Facebook login outcomes for LoginButtonsFragment and relays them to its loginListener
 * as a token with provider name "facebook" and no phone number.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class LoginFacebookCallback implements FacebookCallback<LoginResult> {
    final LoginButtonsFragment loginButtons;

	LoginFacebookCallback(LoginButtonsFragment fragment) {
		this.loginButtons = fragment;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
        handleLoginResult(loginResult);
    }

    public void handleLoginResult(LoginResult loginResult) {
        // A null result or a missing listener drops the success silently; otherwise the buttons
        // are hidden before the access token string is reported.
        if (loginResult != null && loginButtons.loginListener != null) {
            Log.d(LoginButtonsFragment.TAG, "Logged in...");
            loginButtons.hideLoginButtons();
            loginButtons.loginListener.onDataEntered(loginResult.getAccessToken().getToken(), "facebook", null);
        }
    }

    @Override
    public void onCancel() {
        Log.d(LoginButtonsFragment.TAG, "Logged in canceled...");
        // A cancel reports a null token for "facebook", the same signal the Digits callback sends on failure.
        if (loginButtons.loginListener != null)
            loginButtons.loginListener.onDataEntered(null, "facebook", null);
    }

    @Override
    public void onError(FacebookException exception) {
        // Errors are only logged and, unlike a cancel, nothing is reported to the listener.
        Log.d(LoginButtonsFragment.TAG, "Failed to Logged in...");
    }
}
