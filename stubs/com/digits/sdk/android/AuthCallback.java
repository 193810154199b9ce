// Stand-in for com.digits.sdk.android.AuthCallback (Digits phone sign-in, not served here): the outcome of a
// Digits sign-in, a session and its phone number, or the failure.
package com.digits.sdk.android;

public interface AuthCallback {

    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
