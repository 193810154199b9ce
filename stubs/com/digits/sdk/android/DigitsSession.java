// Stand-in for com.digits.sdk.android.DigitsSession (Digits phone sign-in, not served here): a signed-in user
// (id, auth token, phone number). The user id 0 marks a logged-out user, as in Digits.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {

    public static final long LOGGED_OUT_USER_ID = 0L;

    private final TwitterAuthToken authToken;
    private final long id;
    private final String phoneNumber;

    public DigitsSession(TwitterAuthToken authToken, long id, String phoneNumber) {
        this.authToken = authToken;
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isLoggedOutUser() {
        return id == LOGGED_OUT_USER_ID;
    }
}
