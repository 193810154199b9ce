/*
 * Test-side helpers shared by the start run and the Robolectric tests. Each test must call
 * startBackend first, before any activity is built, because it sets the preferences the app reads
 * and clears process-wide singletons left by the previous application. After that, a sign-in
 * helper seeds the app's shared preferences, and only then is the splash launched. waitUntil and
 * settle drive the main looper by polling, because backend answers arrive on other threads and
 * only run once the looper is idled. The screen readers walk the view tree of the activity, then
 * the front dialog, then the last toast, and clicks climb that same tree.
 */
package com.ixtalia.mapool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.api.ApiGsonFactory;
import com.ixtalia.mapool.api.mapping.UserProfile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The host's part in tests and the start: runs the backend replacement, points the app at it (the app's own debug
 * preferences for the API base URL and for Google's web services, the JVM's proxy for absolute plain-http URLs in
 * data), runs the main looper while the app waits for answers, and reads what the screen shows; also signs a member
 * in as an earlier start would have, starts the app from its launcher, taps what the screen shows, and makes the
 * backend calls of the other party (the other member's own app).
 */
public final class AppHost {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private AppHost() {
    }

    /**
     * start(0) is given no fixed port, so the port in use is read back from backend.port() both
     * for the proxy and through baseUrl() for the preferences, rather than being assumed.
     */
    public static Backend startBackend() throws Exception {
        Backend backend = new Backend().start(0);
        // Only the http.* proxy properties are set, so the JVM routes plain-http connections
        // through the backend while HTTPS URLs are not redirected this way.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Application app = RuntimeEnvironment.getApplication();
        // No Play services app here: its advertising-id service (which the Facebook SDK asks for) can't be bound.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // commit() writes synchronously, so both base URLs are stored before the next activity
        // reads its preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_api_base_url), backend.baseUrl())
                // Google's Places and Geocoding web services: their replacement beside the backend.
                .putString(app.getString(R.string.pref_key_google_api_base_url), backend.baseUrl()).commit();
        // A new application per test: the app's service singleton must be made anew for it, as at process start.
        Field instance = ServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // For a static field the receiver argument is ignored, so set(null, null) clears the
        // shared instance and the next ServiceLocator.getInstance builds a fresh one against this
        // test's application.
        instance.set(null, null);
        // Likewise the process-wide local broadcast manager (it would still hold the last test's screens' receivers)
        // and the ride order holder.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The ride order holder is a plain singleton with no field to clear, so its order is reset
        // through its setter instead.
        RideOrderHolder.getInstance().setRideOrder(null);
        return backend;
    }

    /** Runs the main looper until the condition holds (answers come from Volley's threads), at most 30 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is fixed once at 30000 ms from now; the condition's own work counts against
        // it.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before each check lets callbacks already posted to the main looper run first,
            // so a condition that holds once they have run is seen on the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is tested only after the condition, so a condition that becomes true on
            // the very last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // A 5 ms pause lets background threads post their answers without the loop
                // spinning flat out.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interruption is wrapped unchecked so that callers, often lambdas in tests,
                // need not declare it.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that is expected not to happen. */
    public static void settle(long millis) {
        // Unlike waitUntil, this never returns early: settle(1000) idles the main looper about
        // every 5 ms for the whole second, and the caller asserts afterwards that nothing
        // happened.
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

    /** Stores the member's API token in the app's preferences, as an earlier sign-in would have. */
    public static void signIn(Backend backend, String username) {
        Application app = RuntimeEnvironment.getApplication();
        // The token goes into the preferences file named after the package, under "api_token", and
        // commit() makes sure it is stored before launchSplash is called.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("api_token", backend.tokenFor(username)).commit();
    }

    /** Stores the session and profile in the app's preferences as the splash leaves them before the main screen. */
    public static void signInWithProfile(Backend backend, String username, JsonObject profile) {
        // The profile passes through two Gson instances: the API factory's maps the backend's JSON
        // onto UserProfile, then a default Gson serializes that object, so "user_profile" holds
        // the app's object shape rather than the backend's raw JSON.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("api_token", backend.tokenFor(username))
                .putString("user_profile", new Gson().toJson(
                        ApiGsonFactory.createGson().fromJson(profile, UserProfile.class))).commit();
    }

    /** Stores the member's API token, then their backend profile through the app's AuthManager (memory and prefs). */
    public static void signInAndSaveProfile(Backend backend, String username) {
        // The token is stored first; ServiceLocator.getInstance then builds the locator that
        // startBackend cleared, for the current application, before the AuthManager saves the
        // profile.
        signIn(backend, username);
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.getInstance(app).getAuthManager().saveUserProfile(
                ApiGsonFactory.createGson().fromJson(backend.profile(username), UserProfile.class));
    }

    /** Starts SplashScreenActivity with the launcher's intent, as Android does at a start. */
    public static SplashScreenActivity launchSplash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, so the splash has begun its
        // work when this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    /** Runs the main looper until the app starts its next activity; that activity's intent. */
    public static Intent waitForNextActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // A lambda cannot assign a local, so a one-element array carries the intent out;
        // getNextStartedActivity removes the entry it returns, so the value must be kept when it
        // is taken.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Signs the member in and starts the app from the launcher; checks that the splash opens the expected screen and
     * starts that screen from the splash's intent (its controller, for the screen's later lifecycle).
     */
    public static <T extends Activity> ActivityController<T> startFromSplash(Backend backend, String username,
            Class<T> expected) {
        signIn(backend, username);
        launchSplash();
        Intent next = waitForNextActivity();
        // Class names are compared, so the check fails at once if the splash opened some other
        // screen, and the returned controller is never built for the wrong activity.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /**
     * Signs the member in and starts the app at the splash, which opens the main screen: MainActivity, started from
     * the splash's intent (which is not checked; startFromSplash checks it).
     */
    public static MainActivity openMainScreen(Backend backend, String username) {
        signIn(backend, username);
        launchSplash();
        // The splash's next intent is taken as it comes and built as MainActivity whatever its
        // component is.
        return Robolectric.buildActivity(MainActivity.class, waitForNextActivity()).setup().get();
    }

    /** Whether the screen shows this text (see screenTexts). */
    public static boolean shows(Activity activity, String text) {
        // The match is on whole texts, not substrings, and toasts count only in their prefixed
        // form, e.g. shows(activity, "toast: " + message).
        return screenTexts(activity).contains(text);
    }

    /** The text that the activity's text view with this id shows. */
    public static String textOf(Activity activity, int viewId) {
        // The view must be a TextView or a subclass of one, such as a Button; any other view makes
        // the cast fail.
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Clicks the view of the activity that shows the text, or the nearest of its parents that takes clicks. */
    public static void clickText(Activity activity, String text) {
        View view = findViewShowing(activity.getWindow().getDecorView(), text);
        // Climbs from the matched view toward the root, so a label inside a clickable row clicks
        // the row itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first view under this one that shows the text, or null. */
    public static View findViewShowing(View view, String text) {
        // contentEquals compares the CharSequence by its characters, so styled or spanned text
        // matches too; unlike collect, visibility is not checked here.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so when several views show the same text
            // the first one in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findViewShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A call to the backend as the other party's own app makes it: with the member's token, the form (when not null)
     * as a form body, straight to the backend (no proxy). The answer's status.
     */
    public static int callBackend(Backend backend, String username, String method, String url, String form)
            throws IOException {
        HttpURLConnection connection = openBackendCall(backend, username, method, url, form);
        // getResponseCode sends the request and reads the status without throwing on error
        // statuses; the response body is never read, and the connection is then released.
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    /** As callBackend, but the answer's JSON body (an error status fails the call). */
    public static JsonObject callBackendForJson(Backend backend, String username, String method, String url,
            String form) throws IOException {
        HttpURLConnection connection = openBackendCall(backend, username, method, url, form);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body is buffered whole and then decoded as UTF-8; it must be a JSON object, since
        // getAsJsonObject fails on an array or a primitive.
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static HttpURLConnection openBackendCall(Backend backend, String username, String method, String url,
            String form) throws IOException {
        // NO_PROXY bypasses the http.proxy* properties set in startBackend, so the url given must
        // already be the backend's own address.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setRequestMethod(method);
        // The same "Token" authorization scheme with the member's token from the backend, so the
        // backend sees the call as coming from that member.
        connection.setRequestProperty("Authorization", "Token " + backend.tokenFor(username));
        if (form != null) {
            // setDoOutput must come before getOutputStream; closing the stream at the end of the
            // try block finishes the body, and the request completes when its answer is read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    /** The texts shown: the activity's visible text views, the dialog in front and the last toast. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        // Only the most recent dialog is considered, and only while it is still showing; a
        // dismissed dialog adds nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        // The latest toast is read without checking whether it is still on screen, and it is
        // prefixed so that it stays distinct from view texts.
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view skips its whole subtree, so texts inside hidden containers
        // never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels and empty fields leave no entries in the list.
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
