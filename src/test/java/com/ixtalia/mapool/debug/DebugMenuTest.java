/*
 * Drives the main screen's debug menu under Robolectric. setUp starts a backend and fixes the
 * simulated GPS position at HERE, and each test signs a member in through AppHost. openDebugMenu
 * finds the "Testing UI" drawer entry by its label, then tapRow taps a menu row and collects the
 * activity Intent it starts. The assert helpers check the target screen and the sample each row
 * hands over, through RideOrderHolder, through a bundle nested under one extra, or as plain
 * extras. Sample locations are checked as a 1000 m offset from HERE at a heading chosen per row,
 * and that heading tells the variant rows apart. tearDown stops the backend and clears the holder,
 * so no order carries over between tests.
 */
package com.ixtalia.mapool.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.activity.DriverArrivingActivity;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.PassengerPickUpActivity;
import com.ixtalia.mapool.activity.RateRideActivity;
import com.ixtalia.mapool.activity.RegisterMemberActivity;
import com.ixtalia.mapool.activity.RideInProgressWaitScreenActivity;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.location.DriverLocationUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** D1-D9: the debug menu of the main screen's "Testing UI" entry opens each screen with its sample; D10: the splash title. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {
    /**
     * The sample order's URL is relative while the sample ride's URL below is absolute; both are
     * compared as exact strings.
     */
    private static final String ORDER_URL = "/api/members/user1/orders/450/";
    private static final String RIDE_URL = "http://192.168.33.10:8000/api/rides/1002/";
    /**
     * Simulated device position; every sample location is expected exactly 1000 m from here.
     */
    private static final LatLng HERE = new LatLng(48.8566, 2.3522);

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // The fix is set before any screen opens, because the menu's samples are expected to be
        // placed around it.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(HERE.latitude);
        location.setLongitude(HERE.longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void tearDown() {
        backend.stop();
        // RideOrderHolder is a shared singleton, so clearing it stops an order left by one test
        // from passing the next test's holder checks.
        RideOrderHolder.getInstance().setRideOrder(null);
    }

    /** Taps "Testing UI" in the main screen's drawer and returns the list of the menu it shows. */
    private static ListView openDebugMenu(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The entry is found by its label, not a fixed position; the loop has no bound, so the
        // label must be present.
        int entry = 0;
        while (!"Testing UI".equals(drawer.getAdapter().getItem(entry).toString())) {
            entry++;
        }
        // A null view is enough here: the drawer's click listener gets the position and id, and
        // both are the entry index.
        drawer.performItemClick(null, entry, entry);
        // The menu is read from Robolectric's record of the latest shown AlertDialog, since
        // MainActivity gives the test no reference to it.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        return menu.getListView();
    }

    /** Opens the menu, taps its row and returns the screen it starts. */
    private Intent tapRow(MainActivity main, int row) {
        openDebugMenu(main).performItemClick(null, row, row);
        return AppHost.waitForNextActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertOffset(int heading, LatLng point) {
        // The expected point is computed the same way: computeOffset moves 1000 m from HERE along
        // the heading in degrees clockwise from north (0 north, 90 east, 180 south). The 1e-9
        // degree tolerance only absorbs floating-point differences.
        LatLng expected = SphericalUtil.computeOffset(HERE, 1000, heading);
        assertEquals(expected.latitude, point.latitude, 1e-9);
        assertEquals(expected.longitude, point.longitude, 1e-9);
    }

    private static <T> T parcel(Intent intent, String key) {
        // Parcelables travel inside one nested Bundle under this key, not as top-level extras. If
        // that bundle is missing, getBundleExtra gives null and the next line throws
        // NullPointerException. The unchecked generic return lets callers assign the result to
        // RideOrder or Ride directly.
        Bundle bundle = intent.getBundleExtra("com.ixtalia.mapool.internal_bundle");
        return bundle.getParcelable(key);
    }

    /** D1 and its (S)/(E) rows: the sample order, moved from here, waits in the holder for the driver home. */
    private void assertDriverReceivesOrder(Intent intent, int heading) {
        assertScreen(MainActivity.class, intent);
        // The default false makes a missing extra fail the check rather than pass it.
        assertTrue(intent.getBooleanExtra("com.ixtalia.mapool.show_driver_home", false));
        RideOrder order = RideOrderHolder.getInstance().getRideOrder();
        assertEquals(ORDER_URL, order.getUrl());
        // The receiving sample is live, unlike the cancelled one that assertDriverArriving
        // expects.
        assertFalse(order.isCancelled());
        assertOffset(heading, order.getFromLocation());
    }

    /** D2 and its rows: the pick-up screen gets the sample order itself. */
    private static void assertOrderAccepted(Intent intent, int heading) {
        assertScreen(PassengerPickUpActivity.class, intent);
        RideOrder order = parcel(intent, "com.ixtalia.mapool.ride_order");
        assertEquals(ORDER_URL, order.getUrl());
        assertOffset(heading, order.getFromLocation());
    }

    /** D6 and its rows: the cancelled sample waits in the holder; the screen gets its URL. */
    private static void assertDriverArriving(Intent intent, int heading) {
        assertScreen(DriverArrivingActivity.class, intent);
        assertEquals(ORDER_URL, intent.getStringExtra("com.ixtalia.mapool.ride_order_url"));
        RideOrder order = RideOrderHolder.getInstance().getRideOrder();
        assertTrue(order.isCancelled());
        assertOffset(heading, order.getFromLocation());
    }

    private static void assertRateRide(Intent intent, boolean asDriver) {
        assertScreen(RateRideActivity.class, intent);
        assertEquals(RIDE_URL, intent.getStringExtra("com.ixtalia.mapool.ride_url"));
        // Passing !asDriver as the default means a missing extra can never equal asDriver, so the
        // extra must be both present and right.
        assertEquals(asDriver, intent.getBooleanExtra("com.ixtalia.mapool.is_driver", !asDriver));
        Ride ride = parcel(intent, "com.ixtalia.mapool.ride");
        assertEquals(100, ride.getPayment().getSuggestedAmount());
    }

    @Test
    public void eachRowOpensItsScreenWithTheSample() {
        backend.addRegisteredMember("alice", "Alice", "Martin");
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        // The menu has 15 rows, indexes 0 to 14, all used below. This first dialog is dismissed
        // because each tapRow reopens the menu.
        assertEquals(15, openDebugMenu(main).getCount());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Rows 0 to 7 hold the base samples at heading 0. Rows 8 to 13 repeat the order-received,
        // order-accepted and driver-arriving samples at headings 180 and 90. Row 14 opens
        // registration.
        assertDriverReceivesOrder(tapRow(main, 0), 0);
        assertOrderAccepted(tapRow(main, 1), 0);
        // Row 2 reuses the pick-up screen but passes a Ride rather than a RideOrder, under a
        // different key.
        Intent rideStarted = tapRow(main, 2);
        assertScreen(PassengerPickUpActivity.class, rideStarted);
        Ride ride = parcel(rideStarted, "com.ixtalia.mapool.ride");
        assertEquals(RIDE_URL, ride.getUrl());
        assertOffset(0, ride.getFromLocation());
        assertRateRide(tapRow(main, 3), true);
        Intent sendingOrder = tapRow(main, 4);
        assertScreen(MainActivity.class, sendingOrder);
        // Row 4 opens the plain main screen: the driver-home extra is absent, not merely false.
        assertFalse(sendingOrder.hasExtra("com.ixtalia.mapool.show_driver_home"));
        assertDriverArriving(tapRow(main, 5), 0);
        Intent rideInProgress = tapRow(main, 6);
        assertScreen(RideInProgressWaitScreenActivity.class, rideInProgress);
        assertEquals("", rideInProgress.getStringExtra("com.ixtalia.mapool.ride_url"));
        // Rows 3 and 7 open rating for the same sample ride, first as driver and then as
        // passenger.
        assertRateRide(tapRow(main, 7), false);
        assertDriverReceivesOrder(tapRow(main, 8), 180);
        assertDriverReceivesOrder(tapRow(main, 9), 90);
        assertOrderAccepted(tapRow(main, 10), 180);
        assertOrderAccepted(tapRow(main, 11), 90);
        assertDriverArriving(tapRow(main, 12), 180);
        assertDriverArriving(tapRow(main, 13), 90);
        assertScreen(RegisterMemberActivity.class, tapRow(main, 14));
    }

    /** D1 for a driver whose driver mode is off: the switch is turned on and the request shows on the driver home. */
    @Test
    public void driverRowTurnsDriverModeOnAndShowsTheRequest() {
        // A driver whose switch starts unchecked, which the assertion below confirms before the
        // row is tapped.
        backend.addDriver("dan", "Dan", "Moreau", "bike", 48.8600, 2.3522);
        MainActivity main = AppHost.openMainScreen(backend, "dan");
        assertFalse(((CompoundButton) main.findViewById(R.id.driver_mode_option)).isChecked());
        Intent driverHome = tapRow(main, 0);
        // Robolectric does not start the returned Intent, so the test builds MainActivity from it
        // to see what the driver home does with the extra.
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, driverHome).setup().get();
        assertTrue(((CompoundButton) shown.findViewById(R.id.driver_mode_option)).isChecked());
        // Turning the switch on starts DriverLocationUpdater, which is recorded on the
        // application's shadow.
        assertScreen(DriverLocationUpdater.class, shadowOf(app).getNextStartedService());
        // The request text arrives asynchronously, so the test polls with waitUntil instead of
        // asserting at once.
        AppHost.waitUntil(() -> AppHost.shows(shown, app.getString(R.string.ride_request_received)));
    }

    @Test
    public void splashTitleOpensTheMainScreen() {
        SplashScreenActivity splash = AppHost.launchSplash();
        AppHost.waitUntil(() -> splash.findViewById(R.id.content).getVisibility() == android.view.View.VISIBLE);
        splash.findViewById(R.id.wait_screen_title).performClick();
        assertScreen(MainActivity.class, AppHost.waitForNextActivity());
        // The splash finishes itself when it opens the main screen.
        assertTrue(splash.isFinishing());
    }
}
