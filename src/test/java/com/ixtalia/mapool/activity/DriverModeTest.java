/*
 * Tests the driver-mode switch from the main screen to the location service and the backend's
 * driver status. Setup starts the backend and enables the GPS provider; fix() then feeds positions
 * with both the elapsed-realtime stamp and SystemClock's time set to the same second count, so the
 * app's elapsed-time checks follow the test's own timeline. The started DriverLocationUpdater is
 * only recorded by Robolectric, so the test builds it itself, and later destroys it itself once
 * the app stops it. Progress is measured by counting PUT and PATCH calls to the driver's status in
 * the backend log.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.fragment.DriverHomeFragment;
import com.ixtalia.mapool.location.DriverLocationUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;

/** J19: the driver-mode switch starts the location service, which reports the driver's position. */
@RunWith(RobolectricTestRunner.class)
public class DriverModeTest {
    /**
     * The status path of the test driver; the log records calls as "PUT " or "PATCH " followed by
     * this path.
     */
    private static final String STATUS = "/api/drivers/dan/status/";
    private Backend backend;
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A GPS fix at a position, taken some seconds after boot, with an accuracy in metres. */
    private void fix(double lat, double lng, float accuracy, long seconds) {
        // E.g. fix(48.8571, 2.3522, 10f, 130) gives a GPS fix with elapsed realtime 130 000 000
        // 000 ns, and the clock set to 130 000 ms.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        SystemClock.setCurrentTimeMillis(seconds * 1000L);
        shadowOf(locationManager).simulateLocation(location);
    }

    private int calls(String call) {
        // The log holds one entry per call, so counting equal entries gives how often a given call
        // was made.
        return Collections.frequency(backend.log, call);
    }

    private JsonObject status() {
        // Reads the status object straight from the backend's store, so it shows what the app's
        // calls last wrote.
        return backend.drivers.get("dan").getAsJsonObject("driver_status");
    }

    @Test
    public void driverModeOnReportsThePositionUntilItIsSwitchedOff() {
        backend.addDriver("dan", "Dan", "Moreau", "bike", 48.0, 2.0).getAsJsonObject("member")
                .addProperty("phone_number", "+33600000004");
        status().addProperty("is_online", false);
        // Given before the app starts, this fix is the position sent in the service's first
        // report.
        fix(48.8566, 2.3522, 10f, 100);
        MainActivity main = AppHost.startFromSplash(backend, "dan", MainActivity.class).get();

        main.findViewById(R.id.driver_mode_layout).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DriverLocationUpdater.class.getName(), start.getComponent().getClassName());
        ServiceController<DriverLocationUpdater> service =
                Robolectric.buildService(DriverLocationUpdater.class, start).create().startCommand(0, 1);
        // The first report is a PUT, and it brings the driver online.
        AppHost.waitUntil(() -> calls("PUT " + STATUS) == 1);
        Notification ongoing = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notif_drive_mode_on),
                ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The point lists longitude before latitude: fix(48.8566, 2.3522, …) is stored as 2.3522
        // 48.8566.
        assertEquals("POINT(2.3522 48.8566)", status().get("current_position").getAsString());
        assertTrue(status().get("is_online").getAsBoolean());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof DriverHomeFragment);

        // A move of about 55 m, beyond the fix's accuracy, is reported.
        fix(48.8571, 2.3522, 10f, 130);
        AppHost.waitUntil(() -> calls("PUT " + STATUS) == 2);
        AppHost.settle(1000); // the app takes the reported fix as its reference once the answer is in
        assertEquals("POINT(2.3522 48.8571)", status().get("current_position").getAsString());

        // A move within the accuracy is not; once 60 s have passed since the reported fix, driver mode is kept alive.
        fix(48.85715, 2.3522, 10f, 160);
        // The fix at 160 s comes 30 s after the one reported at 130 s, and the move is within the
        // 10 m accuracy, so nothing is expected; settle waits and the counts are checked
        // afterwards.
        AppHost.settle(200);
        assertEquals(2, calls("PUT " + STATUS));
        assertEquals(0, calls("PATCH " + STATUS));
        // 191 − 130 = 61 s, past 60 s since the reported fix, so a PATCH keep-alive is due; the
        // stored position stays the reported 48.8571, not 48.85715.
        fix(48.85715, 2.3522, 10f, 191);
        AppHost.waitUntil(() -> calls("PATCH " + STATUS) == 1);
        assertEquals("POINT(2.3522 48.8571)", status().get("current_position").getAsString());

        // The second click only asks for the stop; the test destroys the service itself, and that
        // destroy sends the PATCH that takes the driver offline.
        main.findViewById(R.id.driver_mode_layout).performClick();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(DriverLocationUpdater.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        AppHost.waitUntil(() -> calls("PATCH " + STATUS) == 2);
        assertFalse(status().get("is_online").getAsBoolean());
        assertEquals(app.getString(R.string.drive_mode_service_stopped), ShadowToast.getTextOfLatestToast());
        assertFalse(((CompoundButton) main.findViewById(R.id.driver_mode_option)).isChecked());
    }

    @Test
    public void memberNotReadyToDriveIsSentToRegistrationInsteadOfDriverMode() {
        // A registered member with no driver record, so the main screen offers "become driver" in
        // place of the switch.
        backend.addRegisteredMember("rita", "Rita", "Blanc").addProperty("phone_number", "+33600000003");
        MainActivity main = AppHost.startFromSplash(backend, "rita", MainActivity.class).get();
        assertEquals(View.GONE, main.findViewById(R.id.driver_mode_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.become_driver_button).getVisibility());

        // A ride request reaching the app while it isn't running opens the driver home (as GcmIntentService does).
        MainActivity.launchDriverHome(app);
        Intent driverHome = shadowOf(app).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, driverHome).setup().get();
        assertFalse(((CompoundButton) main.findViewById(R.id.driver_mode_option)).isChecked());
        // Opening the driver home for this member leads on to driver registration instead of
        // driver mode.
        assertEquals(RegisterDriverActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // No location service was started, and after a short settle the log holds no status call.
        assertNull(shadowOf(app).getNextStartedService());
        AppHost.settle(100);
        assertTrue(backend.log.stream().noneMatch(call -> call.contains("/status/")));
    }
}
