// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging client of Google Play
// services, not served here). register() gives a registration id that stays the same for this app install (a
// random UUID kept in the app's own SharedPreferences); getMessageType() reads a received intent as GCM does:
// its "message_type" extra, "gcm" (a plain message) when there is none. A test may make the next registrations fail
// as GCM does when its service can't be reached (failNextRegistrations).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    private static final String PREFERENCES = "com.google.android.gms.gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static int failuresLeft;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /** Its state lives in the app's SharedPreferences, so every instance behaves the same. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** Test hook: the next n calls of register() throw IOException("SERVICE_NOT_AVAILABLE"). */
    public static synchronized void failNextRegistrations(int n) {
        failuresLeft = n;
    }

    public String register(String... senderIds) throws IOException {
        // This stub ignores senderIds and also works on the main thread. The real register()
        // throws IllegalArgumentException for an empty sender list and IOException("MAIN_THREAD")
        // on the main thread.
        synchronized (GoogleCloudMessaging.class) {
            if (failuresLeft > 0) {
                failuresLeft--;
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
            }
            return registrationId;
        }
    }

    public String getMessageType(Intent intent) {
        if (intent == null) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
