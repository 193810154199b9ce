// Stand-in for com.digits.sdk.android.Digits (Digits phone sign-in kit for Fabric, not served here). There is
// no SMS here: authenticate() signs in the device's own line number (TelephonyManager.getLine1Number()),
// keeps the new session as the active one and reports it, or reports a DigitsException when the device has no
// line number. Set up with Fabric.with(context, ..., new Digits()) before use.
package com.digits.sdk.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Digits extends Kit<Void> {

    public Digits() {
    }

    public static Digits getInstance() {
        return Fabric.getKit(Digits.class);
    }

    public static SessionManager<DigitsSession> getSessionManager() {
        return new DigitsSessionStore(getInstance().getContext());
    }

    /** The theme of Digits' own screens does not apply here: there are none. */
    public static void authenticate(AuthCallback callback, int themeResId) {
        Context context = getInstance().getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager != null ? telephonyManager.getLine1Number() : null;
        if (TextUtils.isEmpty(phoneNumber)) {
            callback.failure(new DigitsException("No phone number for this device"));
            return;
        }
        // Digits gets the user id from its servers, but this stub derives it from the number's
        // hash. Masking to 31 bits gives 0 to 2147483647, and adding 1 makes it 1 to 2147483648,
        // so it is never 0, the logged-out id.
        long userId = (phoneNumber.hashCode() & 0x7fffffffL) + 1;
        DigitsSession session = new DigitsSession(
                new TwitterAuthToken(userId + "-" + UUID.randomUUID().toString().replace("-", ""),
                        UUID.randomUUID().toString().replace("-", "")),
                userId, phoneNumber);
        getSessionManager().setActiveSession(session);
        callback.success(session, phoneNumber);
    }
}
