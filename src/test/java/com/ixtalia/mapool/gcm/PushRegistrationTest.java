/*
 * Checks the push registration that MainActivity starts. setUp writes a token and a profile into
 * the app's preferences, so the main screen opens signed in. Each test then opens the screen and
 * watches the registration id kept in the DeviceRegistrar preferences, the devices the backend
 * holds for the member, and the backend's request log. Registration runs off the test thread, so
 * each test polls with waitUntil before asserting, and reads of backend state are synchronized on
 * the backend object.
 */
package com.ixtalia.mapool.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.PushHost;
import com.ixtalia.mapool.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;

/** J42: the main screen registers the device for push: an id from GCM, the device stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        backend.addRegisteredMember("alice", "Alice", "Martin");
        // The session is written to the package-named preferences file where the app reads it, so
        // no sign-in screens are needed.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("api_token", backend.tokenFor("alice"))
                .putString("user_profile", new Gson().toJson(backend.profile("alice"))).commit();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void openMainScreen() {
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    private Map<String, JsonObject> devices() {
        synchronized (backend) {
            // Null until the backend has stored a device for the member;
            // deviceMissingOnTheBackendIsStoredAgain polls for it to become non-null.
            return backend.devices.get("alice");
        }
    }

    private String storedRegistrationId() {
        return app.getSharedPreferences("DeviceRegistrar", Context.MODE_PRIVATE).getString("registration_id", null);
    }

    @Test
    public void firstStartStoresTheDeviceThenChecksIt() throws Exception {
        openMainScreen();
        AppHost.waitUntil(() -> storedRegistrationId() != null);
        // Registering again with the same sender gives the id the app got, and that id is the
        // reference for every check below.
        String gcmId = GoogleCloudMessaging.getInstance(app).register("YOUR_GCM_SENDER_ID");
        assertEquals(gcmId, storedRegistrationId());
        assertEquals(1, devices().size());
        JsonObject device = devices().values().iterator().next();
        assertEquals(gcmId, device.get("registration_id").getAsString());
        assertTrue(device.get("is_active").getAsBoolean());
        // The device is stored with a PUT to its own URL.
        assertTrue(backend.log.stream().anyMatch(c -> c.matches("PUT /api/members/alice/gcm_devices/.+/")));

        // Next start: the stored id is checked on the backend (A41), which has it: nothing is sent again.
        backend.log.clear();
        openMainScreen();
        AppHost.waitUntil(() -> backend.log.stream().anyMatch(c -> c.startsWith("GET /api/members/alice/gcm_devices/")));
        // settle leaves time for a PUT to follow the GET, so finding none means something.
        AppHost.settle(300);
        assertTrue(backend.log.stream().noneMatch(c -> c.startsWith("PUT ")));
    }

    @Test
    public void deviceMissingOnTheBackendIsStoredAgain() {
        openMainScreen();
        AppHost.waitUntil(() -> storedRegistrationId() != null);
        synchronized (backend) {
            // With the devices emptied, the backend no longer has the stored id, so the next
            // start's check must lead to a new PUT.
            backend.devices.clear();
            backend.log.clear();
        }
        openMainScreen();
        AppHost.waitUntil(() -> devices() != null);
        assertEquals(storedRegistrationId(), devices().values().iterator().next().get("registration_id").getAsString());
        synchronized (backend) {
            // Joining the log with commas lets one regex require the GET to come before the PUT.
            assertTrue(String.join(",", backend.log).matches(
                    ".*GET /api/members/alice/gcm_devices/.+/,.*PUT /api/members/alice/gcm_devices/.+/.*"));
        }
    }

    /** GCM hands a refreshed id to the receiver: it is stored on the backend in place of the old one. */
    @Test
    public void refreshedIdFromGcmIsStored() {
        openMainScreen();
        AppHost.waitUntil(() -> storedRegistrationId() != null);
        // The intent copies GCM's registration broadcast, with the app's package as both category
        // and target.
        PushHost.send(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("registration_id", "refreshed-id"));
        AppHost.waitUntil(() -> "refreshed-id".equals(storedRegistrationId()));
        // There is still one device, so the refreshed id replaced the old one rather than adding a
        // second.
        assertEquals(1, devices().size());
        assertEquals("refreshed-id", devices().values().iterator().next().get("registration_id").getAsString());
    }

    @Test
    public void gcmUnavailableIsRetried() {
        // The next two register calls fail, and the app's retries must still end with the id
        // stored both locally and on the backend.
        GoogleCloudMessaging.failNextRegistrations(2);
        openMainScreen();
        AppHost.waitUntil(() -> storedRegistrationId() != null);
        assertEquals(storedRegistrationId(), devices().values().iterator().next().get("registration_id").getAsString());
    }

    @Test
    public void backendErrorIsToldInDevMode() {
        synchronized (backend) {
            // With no tokens, every authenticated call is refused, so storing the device fails and
            // the app shows its error toast.
            backend.apiTokens.clear();
        }
        openMainScreen();
        AppHost.waitUntil(() -> ShadowToast.showedToast("Failed to register Android Device for push notifications"));
    }
}
