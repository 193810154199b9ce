/*
 * Feeds push messages into the app through PushHost, the way GCM would, and checks what the app
 * does with a screen in front and with none. setUp registers a passenger and a nearby driver on
 * the backend. The helpers either create an order through the backend API, which queues the push,
 * or open the passenger's driver-arriving screen. PushHost.deliver either hands over a member's
 * queued pushes, with the result compared to the expected count, or delivers a hand-built data
 * map. Outcomes are read from Robolectric shadows: toasts, dialogs, notifications, vibration, wake
 * lock, keyguard and started activities.
 */
package com.ixtalia.mapool.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.PushHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.activity.DriverArrivingActivity;
import com.ixtalia.mapool.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.Backend;

/** J43, P1-P9: push messages as GCM delivers them, with a screen of the app in front and without. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        backend.addRegisteredMember("alice", "Alice", "Martin").addProperty("phone_number", "+33600000001");
        // The driver is placed close to the pickup point ordered in aliceOrders, which makes him
        // the nearest driver for the order's push.
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        backend.members.get("dan").addProperty("phone_number", "+33600000002");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The text of the notification shown, or null. */
    private String notified() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing was posted, so tests can assert absence. Only index 0 is read,
        // so a test that delivers several messages sees new text each time only if each
        // notification replaces the previous one.
        if (shadowOf(manager).getAllNotifications().isEmpty()) {
            return null;
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification).getContentText().toString();
    }

    /** Alice orders a ride (A16): the backend pushes it to the nearest driver, Dan. The order's URL. */
    private String aliceOrders() throws Exception {
        // The pickup is sent form-encoded as a longitude-first POINT, the same order the API's
        // LatLng format uses; 201 means the order was created.
        assertEquals(201, AppHost.callBackend(backend, "alice", "POST", backend.url("members/alice/orders/"),
                "from_location=POINT(2.3522 48.8566)&from_address=Place+du+Parvis"));
        // The backend holds a single order at this point, so the first value is this one; with
        // more orders, the pick would depend on the map's order.
        return backend.orders.values().iterator().next().get("url").getAsString();
    }

    /** Alice's order, accepted by Dan (A22), with her driver-arriving screen in front. */
    private DriverArrivingActivity aliceWaitsForDan() throws Exception {
        String orderUrl = aliceOrders();
        assertEquals(200, AppHost.callBackend(backend, "dan", "POST", orderUrl + "accept/", ""));
        // Takes the passenger's queued pushes off the backend, so the acceptance push is not
        // delivered later in the test.
        backend.takePushes("alice");
        AppHost.signInAndSaveProfile(backend, "alice");
        Intent intent = new Intent(app, DriverArrivingActivity.class)
                .putExtra("com.ixtalia.mapool.ride_order_url", orderUrl);
        DriverArrivingActivity screen = Robolectric.buildActivity(DriverArrivingActivity.class, intent).setup().get();
        // The pickup address appears only once the screen has loaded the order from the backend,
        // so later pushes meet a ready screen.
        AppHost.waitUntil(() -> AppHost.screenTexts(screen).contains("Place du Parvis"));
        return screen;
    }

    private MainActivity openMainScreen() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * In front, the screens take the messages themselves (the driver's and passenger's ride tests go through most of
     * them); P5: the passenger's home says the order was declined.
     */
    @Test
    public void orderDeclinedInFrontIsToldOnHome() throws Exception {
        AppHost.signInAndSaveProfile(backend, "alice");
        openMainScreen();
        // The main screen is opened and settled first so it is in front when the push arrives.
        // Without a screen, a decline becomes a notification instead, as
        // messagesWithNoScreenAreNotified shows.
        AppHost.settle(300);
        String orderUrl = aliceOrders();
        assertEquals(200, AppHost.callBackend(backend, "dan", "POST", orderUrl + "decline/", ""));
        assertEquals(1, PushHost.deliver(backend, "alice"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.order_declined)));
    }

    /** P6 in front: a cancellation of another order than the one shown is ignored. */
    @Test
    public void cancellationOfAnotherOrderIsIgnored() throws Exception {
        DriverArrivingActivity screen = aliceWaitsForDan();
        // The map holds only a type and a url, as an app push does. Order 999 was never created,
        // so it cannot be the order on screen.
        PushHost.deliver(Map.of("type", "order_cancel", "url", backend.url("members/alice/orders/999/")));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(notified());
        assertFalse(screen.isFinishing());
    }

    /** P3 with no screen: the order is kept, the driver alerted, and the main screen opened on the request. */
    @Test
    public void rideRequestKeepsTheOrderAlertsTheDriverAndOpensDriverHome() throws Exception {
        // Dan's app is in driver mode (its location service's flag) with no screen open.
        AppHost.signInAndSaveProfile(backend, "dan");
        // Writing the flag straight into the service's preferences file sets driver mode without
        // starting the service or any screen.
        app.getSharedPreferences("DriverLocationUpdater", Context.MODE_PRIVATE).edit()
                .putBoolean("driver_mode_on", true).commit();
        String orderUrl = aliceOrders();
        assertEquals(1, PushHost.deliver(backend, "dan"));
        assertEquals(orderUrl, RideOrderHolder.getInstance().getRideOrder().getUrl());
        // The vibration length the app requests for a ride request, in milliseconds.
        assertEquals(1500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The lock screen is lifted for the 5 s wake period only.
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(
                ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test"));
        assertFalse(keyguard.isEnabled());
        // Advancing the main looper by 5 seconds runs the app's delayed re-enable of the keyguard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(keyguard.isEnabled());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Exactly one activity was started by the push.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The screen is built from the captured intent, so the check covers what MainActivity does
        // with that intent and the held order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        AppHost.waitUntil(() -> AppHost.screenTexts(main).contains("Alice Martin"));
        assertTrue(AppHost.screenTexts(main).contains(app.getString(R.string.ride_request_received)));
    }

    /** P4-P8 and P1 with no screen: a notification tells of the event, or shows the message. */
    @Test
    public void messagesWithNoScreenAreNotified() {
        String url = backend.url("members/alice/orders/7/");
        // Each case pairs a push type with the string resource its notification must show; the
        // type also serves as the assertion message. Decline and cancel reuse strings that are not
        // notif_ resources.
        Object[][] cases = {
                {"order_accept", R.string.notif_order_accepted},
                {"order_decline", R.string.order_declined},
                {"order_cancel", R.string.order_cancelled},
                {"ride_start", R.string.notif_ride_started},
                {"ride_done", R.string.notif_ride_ended},
        };
        for (Object[] c : cases) {
            // The same order URL serves every type; only the type changes between rounds.
            backend.push("alice", (String) c[0], url, null, null);
            assertEquals(1, PushHost.deliver(backend, "alice"));
            assertEquals((String) c[0], app.getString((Integer) c[1]), notified());
        }
        // A push with no type but a message text shows that text itself as the notification.
        backend.push("alice", null, null, "Bienvenue sur Mapool", null);
        PushHost.deliver(backend, "alice");
        assertEquals("Bienvenue sur Mapool", notified());
        // None of these pushes opens a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** P9 (and a type the app doesn't know): only logged. */
    @Test
    public void sendErrorsDeletedMessagesAndUnknownTypesAreOnlyLogged() {
        // send_error and deleted_messages come under message_type, as GCM's own status messages,
        // while app pushes use type; promo is a type the app does not handle.
        PushHost.deliver(Map.of("message_type", "send_error", "error", "SERVICE_NOT_AVAILABLE"));
        PushHost.deliver(Map.of("message_type", "deleted_messages", "total_deleted", "3"));
        PushHost.deliver(Map.of("type", "promo", "message", "-10%"));
        assertNull(notified());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
