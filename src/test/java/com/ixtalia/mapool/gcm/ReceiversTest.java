/*
 * Sends the system broadcasts the app listens for and drives DriverLocationUpdater directly,
 * checking what the app starts or shows. setUp registers a driver and turns both location
 * providers on. dansDriverHome signs him in, sets the service's driver_mode_on flag and opens
 * MainActivity in driver mode. Each broadcast goes through the application and is followed by a
 * short settle, so the receivers' work is done before asserting. runService builds the service
 * from a captured start intent and runs create and one start command, as Android does after
 * startService.
 */
package com.ixtalia.mapool.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.CompoundButton;

import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.location.DriverLocationUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;

/**
 * J44-J46: the system's calls into the app: boot, location providers and connectivity changes, and the driver-mode
 * service's notification and stop action.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        backend.members.get("dan").addProperty("phone_number", "+33600000002");
        // Tests start with location working; only the test that turns the providers off should see
        // the settings screen.
        locationProviders(true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Dan's main screen, in driver mode as he left it (the service's own flag). */
    private MainActivity dansDriverHome() {
        AppHost.signInAndSaveProfile(backend, "dan");
        app.getSharedPreferences("DriverLocationUpdater", Context.MODE_PRIVATE).edit()
                .putBoolean("driver_mode_on", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // settle gives the screen time for its asynchronous start-up before tests inspect it.
        AppHost.settle(300);
        return main;
    }

    private void locationProviders(boolean enabled) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
    }

    /** The system's broadcast of a change (location providers, connectivity). */
    private void systemBroadcast(Intent intent) {
        app.sendBroadcast(intent);
        AppHost.settle(300);
    }

    /** Runs a service as Android would for this start intent (create, start command). */
    private ServiceController<DriverLocationUpdater> runService(Intent started) {
        assertEquals(DriverLocationUpdater.class.getName(), started.getComponent().getClassName());
        // No flags and start id 1; the stop action later arrives as start id 2 on the same
        // service.
        return Robolectric.buildService(DriverLocationUpdater.class, started).create().startCommand(0, 1);
    }

    /** J44: after a reboot the driver location service is started again only when its preference says so. */
    @Test
    public void bootRestartsTheDriverLocationServiceWhenItWasOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        systemBroadcast(boot);
        // With the flag unset, boot starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        // Driver mode was on when the phone went off: the service's flag is still set.
        app.getSharedPreferences("DriverLocationUpdater", Context.MODE_PRIVATE).edit()
                .putBoolean("driver_mode_on", true).commit();
        systemBroadcast(boot);
        // If boot started nothing, the null intent fails inside runService, at getComponent.
        runService(shadowOf(app).getNextStartedService());
    }

    /**
     * J45 in driver mode: location turned off opens the location settings; connectivity lost shows a banner until it
     * is back (the passenger's GPS banner is in MainScreenTest).
     */
    @Test
    public void driverModeChecksLocationAndConnectivity() {
        MainActivity main = dansDriverHome();
        // Providers are turned off in the shadow before the broadcast, so the app sees them
        // disabled when it checks on the change.
        locationProviders(false);
        systemBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The settings screen is started for a result from MainActivity, so it is read from the
        // activity's shadow, not the application's.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        String banner = app.getString(R.string.connectivity_error);
        // EXTRA_NO_CONNECTIVITY set to true means connectivity is lost; the next broadcast,
        // without the extra, means it is back.
        systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        assertTrue(AppHost.screenTexts(main).contains(banner));
        systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(AppHost.screenTexts(main).contains(banner));
    }

    /** J46: the driver-mode service shows its notification; its stop action ends driver mode. */
    @Test
    public void driverModeNotificationAndItsStopAction() {
        MainActivity main = dansDriverHome();
        CompoundButton driverMode = main.findViewById(R.id.driver_mode_option);
        assertTrue(driverMode.isChecked());
        Intent started = null;
        // Drains every recorded service start and keeps only the last intent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started = i;
        }
        ServiceController<DriverLocationUpdater> service = runService(started);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.notif_drive_mode_on), shadowOf(notification).getContentText().toString());
        // The notification's tap target is read back from its PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());

        // The stop action is an implicit intent limited to this package; resolveService shows the
        // manifest routes it to DriverLocationUpdater.
        Intent stop = new Intent("com.ixtalia.mapool.action.STOP_DRIVER_MODE").setPackage(app.getPackageName());
        assertEquals(DriverLocationUpdater.class.getName(),
                app.getPackageManager().resolveService(stop, 0).serviceInfo.name);
        // The stop reaches the already running service as a second start command.
        service.withIntent(stop).startCommand(0, 2);
        AppHost.settle(300);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Stopping also unchecks the switch on the open screen.
        assertFalse(driverMode.isChecked());
        service.destroy();
        // After destroy, the backend is polled until the driver shows offline, since that report
        // arrives asynchronously.
        AppHost.waitUntil(() -> {
            synchronized (backend) {
                return !backend.drivers.get("dan").getAsJsonObject("driver_status").get("is_online").getAsBoolean();
            }
        });
    }
}
