package com.ixtalia.mapool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part in tests and the start: runs the backend replacement, points the app at it (the app's own debug
 * preferences for the API base URL and for Google's web services, the JVM's proxy for absolute plain-http URLs in
 * data), runs the main looper while the app waits for answers, and reads what the screen shows.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Backend startBackend() throws Exception {
        Backend backend = new Backend().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        // No Play services app here: its advertising-id service (which the Facebook SDK asks for) can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_api_base_url), backend.baseUrl())
                // Google's Places and Geocoding web services: their replacement beside the backend.
                .putString(app.getString(R.string.pref_key_google_api_base_url), backend.baseUrl()).commit();
        // A new application per test: the app's service singleton must be made anew for it, as at process start.
        Field instance = ServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Likewise the process-wide local broadcast manager (it would still hold the last test's screens' receivers)
        // and the ride order holder.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        RideOrderHolder.getInstance().setRideOrder(null);
        return backend;
    }

    /** Runs the main looper until the condition holds (answers come from Volley's threads), at most 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that is expected not to happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts shown: the activity's visible text views, the dialog in front and the last toast. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
