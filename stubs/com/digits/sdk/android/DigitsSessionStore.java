// Part of the Digits stand-in (Digits phone sign-in, not served here): the active Digits session, kept in the
// app's SharedPreferences like Digits' own session store, so it outlives the process.
package com.digits.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;

class DigitsSessionStore implements SessionManager<DigitsSession> {

    private static final String PREFERENCES = "com.digits.sdk.android:session_store";

    private final Context context;

    DigitsSessionStore(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public DigitsSession getActiveSession() {
        SharedPreferences prefs = getPreferences();
        if (!prefs.contains("id")) {
            return null;
        }
        return new DigitsSession(new TwitterAuthToken(prefs.getString("token", null), prefs.getString("secret", null)),
                prefs.getLong("id", DigitsSession.LOGGED_OUT_USER_ID), prefs.getString("phone_number", null));
    }

    @Override
    public void setActiveSession(DigitsSession session) {
        // This stub holds a single session, and a new one overwrites every key of the last.
        // Digits' own persisted store keeps a map of sessions by id beside the active one.
        getPreferences().edit()
                .putLong("id", session.getId())
                .putString("token", session.getAuthToken().token)
                .putString("secret", session.getAuthToken().secret)
                .putString("phone_number", session.getPhoneNumber())
                .commit();
    }

    @Override
    public void clearActiveSession() {
        getPreferences().edit().clear().commit();
    }
}
