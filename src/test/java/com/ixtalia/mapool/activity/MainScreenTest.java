/*
 * Tests MainActivity's drawer, the passenger's home with its driver list, map and sliding panel,
 * and the driver detail screen under Robolectric against a Backend started per test. setUp seeds a
 * registered member and places a GPS fix through the shadow LocationManager. launch signs a member
 * in with a profile and builds MainActivity directly, and the helpers then reach into the fragment
 * managers for the content fragment, the map and the list. Most checks wait until backend replies
 * show up as screen text, then compare with the backend's request log. Panel slides, location
 * updates and timeouts are driven by idling the main looper rather than by real waiting.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.adapter.DriverListAdapter;
import com.ixtalia.mapool.api.ApiGsonFactory;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.activity.fragment.AboutFragment;
import com.ixtalia.mapool.activity.fragment.HomeFragment;
import com.ixtalia.mapool.activity.fragment.InviteFriendsFragment;
import com.ixtalia.mapool.activity.fragment.MyForestFragment;
import com.ixtalia.mapool.activity.fragment.MyPaymentFragment;
import com.ixtalia.mapool.activity.fragment.MyProfileFragment;
import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.Backend;

/**
 * J06, J07, J12: the main screen with its drawer; the passenger's home with the drivers around the map centre; a
 * driver's profile and reviews opened from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The address the geocoding reply gives for the device fix set in setUp; tests wait for it
     * before acting on the home.
     */
    private static final String ADDRESS = "3 Rue de Lobau, 75004 Paris, France";
    /**
     * Replaced in every setUp and stopped in tearDown, so drivers added by one test never show in
     * another.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        backend.addRegisteredMember("alice", "Alice", "Martin").addProperty("phone_number", "+33600000001");
        // Every test starts with this GPS fix; the distances shown in the driver list are measured
        // from it.
        deviceAt(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Enables GPS and stores the fix, stamped with the current time, as the last known location.
     * Returns it so a test can also deliver it as a live update with simulateLocation.
     */
    private Location deviceAt(double lat, double lng) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /** MainActivity as MainActivity.launch starts it. */
    private MainActivity launch(String username) {
        // Uses the profile the backend currently holds, so members and drivers seeded before the
        // call are reflected.
        return launch(username, backend.profile(username));
    }

    private MainActivity launch(String username, JsonObject profile) {
        AppHost.signInWithProfile(backend, username, profile);
        // setup() runs the lifecycle through resume, so the home is already requesting drivers
        // when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private static Fragment content(MainActivity main) {
        // Flushes pending transactions so a fragment just replaced by a drawer tap is found now,
        // not the previous one.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static HomeFragment home(MainActivity main) {
        return (HomeFragment) content(main);
    }

    private static GoogleMap map(MainActivity main) {
        // The map lives in a child fragment of the home tagged map.
        return ((SupportMapFragment) home(main).getChildFragmentManager().findFragmentByTag("map")).getMap();
    }

    private static ListView driverList(MainActivity main) {
        return (ListView) main.findViewById(R.id.driver_content_frame).findViewById(android.R.id.list);
    }

    /**
     * Matches drawer items by their toString and throws AssertionError, so a missing label fails
     * the test with its name.
     */
    private static int drawerPosition(MainActivity main, String label) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (label.equals(drawer.getItemAtPosition(i).toString())) {
                return i;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    private static DrawerEntry drawerEntry(MainActivity main, String label) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        return (DrawerEntry) drawer.getItemAtPosition(drawerPosition(main, label));
    }

    /** Taps the drawer row showing the label. */
    private static void openDrawerItem(MainActivity main, String label) {
        int position = drawerPosition(main, label);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
    }

    /** Lets the panel's slide run to its end, as the frames drawn meanwhile would. */
    private static SlidingUpPanelLayout.PanelState settle(SlidingUpPanelLayout panel) {
        // 50 steps of 20 ms give one second of looper time, and computeScroll advances the slide
        // each step as a drawn frame would; returns the state reached.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
        return panel.getPanelState();
    }

    private int calls(String path) {
        // Counts exact "GET path" entries in the log; logged paths carry no query string, as the
        // geocode check below relies on.
        return Collections.frequency(backend.log, "GET " + path);
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, so a check fails by comparison instead of a
        // NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    private MainActivity homeWithDriversLoaded(String username, String label) {
        MainActivity main = launch(username);
        // The panel label changes only after the drivers reply arrives, so matching it proves the
        // list is loaded.
        AppHost.waitUntil(() -> label.equals(AppHost.textOf(main, R.id.sliding_panel_label)));
        return main;
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // The tree count becomes the counter on the forest drawer row.
        backend.members.get("alice").addProperty("tree_count", 7);
        MainActivity main = launch("alice");
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals("Alice Martin", AppHost.textOf(main, R.id.full_name));
        assertEquals("7", drawerEntry(main, app.getString(R.string.nav_item_forest)).getCounter());
        // Not a driver: no driver-mode switch, the become-driver button instead.
        assertEquals(View.GONE, main.findViewById(R.id.driver_mode_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.become_driver_button).getVisibility());

        openDrawerItem(main, app.getString(R.string.nav_item_payment));
        assertTrue(content(main) instanceof MyPaymentFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_share));
        assertTrue(content(main) instanceof InviteFriendsFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_forest));
        assertTrue(content(main) instanceof MyForestFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_help));
        assertTrue(content(main) instanceof AboutFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_home));
        assertTrue(content(main) instanceof HomeFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_rides));
        assertEquals(RideListActivity.class.getName(), nextStarted());
        // These two rows have literal labels, not string resources.
        openDrawerItem(main, "Dev");
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        openDrawerItem(main, "Testing UI");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The profile header above the drawer opens the profile.
        main.findViewById(R.id.profile_preview).performClick();
        assertTrue(content(main) instanceof MyProfileFragment);
        main.findViewById(R.id.become_driver_button).performClick();
        assertEquals(RegisterDriverActivity.class.getName(), nextStarted());
    }

    @Test
    public void memberWithoutPhoneIsSentToTheProfileAndToItAgainFromPayment() {
        // A member without a phone number lands on the profile, and the payment item sends them
        // back to it.
        backend.members.get("alice").add("phone_number", null);
        MainActivity main = launch("alice");
        assertTrue(content(main) instanceof MyProfileFragment);
        openDrawerItem(main, app.getString(R.string.nav_item_payment));
        assertTrue(content(main) instanceof MyProfileFragment);
    }

    @Test
    public void driverReadyToDriveHasTheDriverModeSwitch() {
        // addDriver returns the driver's JSON with its member nested under member.
        backend.addDriver("dan", "Dan", "Durand", "car", 48.85, 2.35).get("member").getAsJsonObject()
                .addProperty("phone_number", "+33600000002");
        MainActivity driver = launch("dan");
        assertEquals(View.VISIBLE, driver.findViewById(R.id.driver_mode_layout).getVisibility());
        assertEquals(View.GONE, driver.findViewById(R.id.become_driver_button).getVisibility());
    }

    @Test
    public void backClosesTheOpenPanelFirst() {
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        MainActivity main = homeWithDriversLoaded("alice", "1 conducteur à proximité");
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_up_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, settle(panel));
        // The first back only collapses the expanded panel and keeps the activity.
        main.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, settle(panel));
        assertFalse(main.isFinishing());
        // With the panel collapsed, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void driversAroundShowInTheListAndOnTheMapWithNearOnesClustered() {
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        // This driver is 0.00005° from the first one, a few metres, so both fall into one map
        // cluster.
        backend.addDriver("fay", "Fay", "Roux", "car", 48.85705, 2.35305);
        backend.addDriver("eve", "Eve", "Petit", "bike", 48.8600, 2.3400);
        // This driver is offline and closest of all, but is left out: the count says 3 and the
        // nearest shown is another.
        backend.addDriver("gus", "Gus", "Offline", "bike", 48.8567, 2.3523).getAsJsonObject("driver_status")
                .addProperty("is_online", false);
        MainActivity main = homeWithDriversLoaded("alice", "3 conducteurs à proximité");
        // From 48.8566,2.3522 to 48.8570,2.3530 is 0.0004° north (about 44 m) and 0.0008° east
        // (about 59 m at this latitude), about 74 m, shown as 0.07 km. The offline driver, about
        // 13 m away, would have been nearer.
        assertEquals("Le plus proche à 0.07 km", AppHost.textOf(main, R.id.sliding_panel_description));
        AppHost.waitUntil(() -> ADDRESS.equals(AppHost.textOf(main, R.id.address_text)));
        assertTrue(main.findViewById(R.id.order_now_button).isEnabled());
        // The reverse geocoding request went to the backend and was logged there.
        assertTrue(backend.log.contains("GET /maps/api/geocode/json"));

        ListView list = driverList(main);
        assertEquals(3, list.getCount());
        assertTrue(AppHost.shows(main, "Dan D."));
        // The far driver is 0.0034° north (378 m) and 0.0122° west (894 m), about 970 m, hence
        // 0.97 km.
        assertTrue(AppHost.shows(main, "0.97 km"));
        // Dan and Fay, a few metres apart, share one cluster marker; Eve has her own, and a tap on it opens the list.
        GoogleMap map = map(main);
        // Three online drivers give two markers: the cluster and the lone far driver.
        AppHost.waitUntil(() -> map.getMarkers().size() == 2);
        Marker eve = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == 48.8600 && marker.getPosition().longitude == 2.3400) {
                eve = marker;
            }
        }
        assertTrue(map.getMarkers().toString(), eve != null);
        assertTrue(map.clickMarker(eve));
        // Tapping the lone marker opens the list, with the panel fully expanded.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, settle(main.findViewById(R.id.sliding_up_layout)));

        // A driver with no active vehicle still gets a row.
        JsonObject noVehicle = backend.drivers.get("eve").deepCopy();
        noVehicle.remove("active_vehicle");
        DriverListAdapter drivers = (DriverListAdapter) list.getAdapter();
        // Parsed with the app's own Gson setup, the same mapping the list uses for backend
        // replies, then added as a fourth row.
        drivers.add(ApiGsonFactory.createGson().fromJson(noVehicle, Driver.class));
        // Building row 3 must succeed although the driver has no active vehicle.
        View row = drivers.getView(3, null, list);
        assertEquals("Eve P.", ((TextView) row.findViewById(R.id.public_name)).getText().toString());
    }

    @Test
    public void draggedMapLooksUpItsCentreAndStopsFollowingTheDeviceUntilRecentred() {
        MainActivity main = launch("alice");
        AppHost.waitUntil(() -> ADDRESS.equals(AppHost.textOf(main, R.id.address_text)));
        // Baseline count, so the wait below needs a fresh drivers search after the drag.
        int driverSearches = calls("/api/drivers/");
        // The touch layout is the map view's parent; a down and up on it around a camera move
        // stand in for a finger drag of the map.
        View touchLayout = (View) home(main).getChildFragmentManager().findFragmentByTag("map").getView().getParent();
        touchLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map(main).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.860611, 2.337644)));
        touchLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 90, 10, 0));
        AppHost.waitUntil(() -> "2 Rue de Castiglione, 75001 Paris, France"
                .equals(AppHost.textOf(main, R.id.address_text)));
        // The new map centre triggers its own drivers search.
        AppHost.waitUntil(() -> calls("/api/drivers/") > driverSearches);

        // The device moves on (more than 5 s later): the dragged pickup stays until the re-centre button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location moved = deviceAt(48.880931, 2.355323);
        // Delivers the moved fix to location listeners as a live update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        AppHost.settle(300);
        // The dragged pickup point stays; the device's new position is not followed.
        assertEquals("2 Rue de Castiglione, 75001 Paris, France", AppHost.textOf(main, R.id.address_text));
        // The address icon re-centres on the device, and the address follows its latest fix.
        main.findViewById(R.id.address_icon).performClick();
        AppHost.waitUntil(() -> "18 Rue de Dunkerque, 75010 Paris, France"
                .equals(AppHost.textOf(main, R.id.address_text)));
    }

    @Test
    public void driverListErrorShowsTheConnectivityBanner() {
        JsonObject profile = backend.profile("alice");
        // The drivers url points at a path the backend does not serve, so the list request fails.
        profile.getAsJsonObject("api_urls").addProperty("drivers_url", backend.url("no-such-list/"));
        MainActivity main = launch("alice", profile);
        AppHost.waitUntil(() -> AppHost.shows(main, app.getString(R.string.connectivity_error)));
        // The panel stays collapsed when the list cannot load.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED,
                ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_up_layout)).getPanelState());
    }

    @Test
    public void withoutAStoredProfileNoDriverIsAskedForAndTheConnectivityBannerShows() {
        // As after the splash's debug shortcut (D10): a token, but no profile.
        AppHost.signIn(backend, "alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        AppHost.waitUntil(() -> AppHost.shows(main, app.getString(R.string.connectivity_error)));
        assertFalse(backend.log.contains("GET /api/drivers/"));
    }

    @Test
    public void gpsTurnedOffShowsTheBannerThatOpensTheLocationSettings() {
        MainActivity main = homeWithDriversLoaded("alice", app.getString(R.string.sliding_panel_no_driver_found));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Both providers are off; the broadcast tells listeners that location providers changed.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        String banner = app.getString(R.string.passenger_gps_disabled);
        AppHost.waitUntil(() -> AppHost.shows(main, banner));
        // Tapped where it shows, as a finger would: nothing of the home lies over it.
        View window = main.getWindow().getDecorView();
        // Finds the view showing the banner so the touch lands on its centre.
        View shown = AppHost.findViewShowing(window, banner);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // Centre of the banner in window coordinates, the frame the decor view's touch events use.
        float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click posted by the up event before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void proSwitchShowsOnlyWithProDriversAroundAndFiltersOnThem() {
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        MainActivity main = homeWithDriversLoaded("alice", "1 conducteur à proximité");
        // With only non-pro drivers around, the toolbar has no pro switch at all.
        assertEquals(null, main.findViewById(R.id.toolbar_switch));

        backend.addDriver("eve", "Eve", "Petit", "pro", 48.8600, 2.3400);
        // A new launch, so its list request includes the pro driver added just now.
        MainActivity again = homeWithDriversLoaded("alice", "2 conducteurs à proximité");
        View proSwitch = again.findViewById(R.id.toolbar_switch);
        // Turning the switch on filters the list to pro drivers only.
        proSwitch.performClick();
        AppHost.waitUntil(() -> "1 conducteur à proximité".equals(AppHost.textOf(again, R.id.sliding_panel_label)));
        assertTrue(AppHost.shows(again, "Eve P."));
        assertFalse(AppHost.shows(again, "Dan D."));
        // The pro price list (fixed prices, 15.00 at least) is shown with it.
        DialogFragment info = (DialogFragment) again.getSupportFragmentManager()
                .findFragmentByTag("VehicleTypeInfoDialog");
        assertTrue(((TextView) info.getDialog().findViewById(R.id.pricelist_min)).getText().toString()
                .contains("15"));
    }

    @Test
    public void driverRowOpensTheDriversProfileAndReviews() {
        backend.addDriver("dan", "Dan", "Durand", "bike", 48.8570, 2.3530);
        backend.addDriverFeedback("dan", 5, "Très ponctuel");
        // Added last, so it is the newest review.
        backend.addDriverFeedback("dan", 4, "Conduite prudente");
        MainActivity main = homeWithDriversLoaded("alice", "1 conducteur à proximité");
        ListView list = driverList(main);
        // Tapping the first row opens that driver's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DriverDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured intent, so the detail screen receives what the list row passed.
        DriverDetailActivity detail = Robolectric.buildActivity(DriverDetailActivity.class, intent).setup().get();
        AppHost.waitUntil(() -> AppHost.screenTexts(detail).contains("Conduite prudente"));
        List<String> texts = AppHost.screenTexts(detail);
        assertTrue(texts.toString(), texts.contains("Dan D."));
        // Shows the review count of 2.
        assertTrue(texts.contains("( 2 )"));
        // Newest review first.
        assertTrue(texts.indexOf("Conduite prudente") < texts.indexOf("Très ponctuel"));
        // The reviews come from the driver's feedbacks endpoint.
        assertTrue(backend.log.contains("GET /api/drivers/dan/feedbacks/"));
    }
}
