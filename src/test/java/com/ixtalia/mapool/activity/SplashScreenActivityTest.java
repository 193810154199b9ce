/*
 * Tests the splash screen that runs at launch. It reads the API root, checks the app version,
 * restores or creates a session, and then routes to the next screen or shows the login buttons.
 * Each test shapes the local backend's state, and sometimes the stored token or device state, then
 * launches the splash. It then checks the screen that opened next, a message shown, or the
 * backend's request log. Tests that stop the backend start a new one before they end, so tearDown
 * always has a server to stop.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Date;

import backend.Backend;

/** J01-J04: the launcher's splash signs a member in and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String storedToken() {
        // The session token is stored in the shared preferences named after the package, under
        // api_token.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("api_token", null);
    }

    private static boolean loginButtonsShown(Activity splash) {
        // All three views must be visible: the content, the Facebook button and the phone button.
        return splash.findViewById(R.id.content).getVisibility() == View.VISIBLE
                && splash.findViewById(R.id.authButton).getVisibility() == View.VISIBLE
                && splash.findViewById(R.id.auth_using_phone_button).getVisibility() == View.VISIBLE;
    }

    @Test
    public void withoutSessionTheLoginButtonsShow() {
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        assertEquals(app.getString(R.string.connect_to_mapool),
                ((TextView) splash.findViewById(R.id.wait_screen_description)).getText().toString());
        // Without a session, the first request the app makes is the root of the API.
        assertEquals("GET /api/", backend.log.get(0));
    }

    @Test
    public void storedSessionOfARegisteredMemberOpensTheMainScreen() {
        backend.addRegisteredMember("alice", "Alice", "Martin");
        AppHost.signIn(backend, "alice");
        SplashScreenActivity splash = AppHost.launchSplash();
        assertEquals(MainActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void memberWhoseSignUpIsNotDoneIsSentToIt() {
        // The member has a phone number but no names, which is the state that leads to the sign-up
        // screen.
        backend.addMember("bob", "0600000002");
        AppHost.signIn(backend, "bob");
        AppHost.launchSplash();
        assertEquals(RegisterMemberActivity.class.getName(),
                AppHost.waitForNextActivity().getComponent().getClassName());
    }

    @Test
    public void pendingActivityComesBeforeRegistrationInItsOrder() {
        // Carol has no finished registration but two pending items. The rating screen opening
        // shows that ride_to_finalize comes first, ahead of both the order and the sign-up.
        backend.addMember("carol", null);
        backend.setPending("carol", "order", backend.url("members/carol/orders/1/"));
        backend.setPending("carol", "ride_to_finalize", backend.url("rides/7/"));
        AppHost.signIn(backend, "carol");
        AppHost.launchSplash();
        Intent next = AppHost.waitForNextActivity();
        assertEquals(RateRideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rejectedTokenIsDroppedAndTheRootFetchedAgain() {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("api_token", "expired").commit();
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        // The root is fetched twice: once with the rejected token and once again after it has been
        // dropped.
        assertEquals(2, Collections.frequency(backend.log, "GET /api/"));
        assertNull(storedToken());
    }

    @Test
    public void noNetworkShowsTheErrorWithItsRetry() throws Exception {
        // The port is kept so the new backend listens where the app already points.
        int port = backend.port();
        backend.stop();
        SplashScreenActivity splash = AppHost.launchSplash();
        String message = app.getString(R.string.error_no_network_connection);
        AppHost.waitUntil(() -> AppHost.shows(splash, message));

        backend = new Backend().start(port);
        // Clicking the message retries, and the new backend's first request is the root again.
        AppHost.clickText(splash, message);
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        assertEquals("GET /api/", backend.log.get(0));
    }

    @Test
    public void serverErrorShowsConnectionFailed() throws Exception {
        int port = backend.port();
        backend.stop();
        // A plain server on the backend's port answers every request with status 500. Its one-byte
        // body matches the length it declares.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, 1);
            exchange.getResponseBody().write('x');
            exchange.close();
        });
        failing.start();
        try {
            SplashScreenActivity splash = AppHost.launchSplash();
            AppHost.waitUntil(() -> AppHost.shows(splash, app.getString(R.string.connected_to_mapool_api_failed)));
        } finally {
            failing.stop(0);
            // The new backend uses a free port, since the failing server has just released the old
            // one.
            backend = new Backend().start(0);
        }
    }

    @Test
    public void requiredUpgradeStopsTheStart() {
        // A minimum version of 99 makes the upgrade required, rather than only recommended.
        backend.minimumVersion = "99";
        backend.recommendedVersion = "99";
        AppHost.launchSplash();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_upgrade_required), shadowOf((AlertDialog) dialog).getMessage().toString());
        AppHost.settle(300);
        // After the pause, no next screen has been started, so the required upgrade holds the app
        // on the splash.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void recommendedUpgradeCanBeDismissedAndTheStartGoesOn() {
        backend.recommendedVersion = "99";
        backend.addRegisteredMember("alice", "Alice", "Martin");
        AppHost.signIn(backend, "alice");
        AppHost.launchSplash();
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.app_upgrade_recommanded), shadowOf((AlertDialog) dialog).getMessage().toString());
        // Cancelling the recommended upgrade dialog lets the start continue as if it had never
        // shown.
        dialog.cancel();
        assertEquals(MainActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
    }

    @Test
    public void existingFacebookTokenSignsInByItself() {
        FacebookSdk.sdkInitialize(app);
        // A current Facebook token that is valid for one more hour lets the splash sign in without
        // showing the login buttons.
        AccessToken.setCurrentAccessToken(new AccessToken("alice", FacebookSdk.getApplicationId(), "1",
                null, null, null, new Date(System.currentTimeMillis() + 3600000), new Date()));
        // The backend maps a Facebook user to a member named "facebook-" followed by the user id.
        backend.addRegisteredMember("facebook-alice", "Alice", "Martin");
        AppHost.launchSplash();
        assertEquals(MainActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(backend.log.contains("POST /api/login/"));
        // The token is reset so later tests do not start with a Facebook session.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void cancelledFacebookLoginShowsItsMessageAndClearsTheSession() {
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        // A token is stored on purpose after the buttons show, so the check below proves that the
        // cancelled login removes it.
        AppHost.signIn(backend, "alice");
        splash.findViewById(R.id.authButton).performClick();
        // Facebook's login screen is left with Back: its result comes back to the fragment that asked.
        splash.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(0xface, Activity.RESULT_CANCELED, null);
        AppHost.waitUntil(() -> AppHost.shows(splash, app.getString(R.string.fb_login_error)));
        assertNull(storedToken());
    }

    @Test
    public void phoneSignInUsesTheDevicesLine() {
        // The device's line number is the phone used to sign in, and it is stored on the new
        // member.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+33600000001");
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        splash.findViewById(R.id.auth_using_phone_button).performClick();
        assertEquals(RegisterMemberActivity.class.getName(),
                AppHost.waitForNextActivity().getComponent().getClassName());
        // After phone sign-in the new member is not yet registered, so the app goes to the sign-up
        // screen.
        assertTrue(backend.log.contains("POST /api/login/"));
        assertEquals("+33600000001", backend.members.values().iterator().next().get("phone_number").getAsString());
    }

    @Test
    public void phoneSignInWithoutLineFails() {
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> loginButtonsShown(splash));
        splash.findViewById(R.id.auth_using_phone_button).performClick();
        // With no line number set, the app shows the failure message and never calls login.
        AppHost.waitUntil(() -> AppHost.shows(splash, app.getString(R.string.sms_verification_failed)));
        assertFalse(backend.log.contains("POST /api/login/"));
    }
}
