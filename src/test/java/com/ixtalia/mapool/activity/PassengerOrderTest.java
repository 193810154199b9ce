/*
 * Robolectric tests of the passenger's path from the home screen: price estimation through
 * RideEstimationActivity and its place search, the order confirm dialog, the wait dialog, and how
 * the order ends (accepted, declined, cancelled, no driver, or blocked by missing card or phone).
 * setUp fills the backend with a passenger that has a phone and a card, plus two online bike
 * drivers north of a GPS fix. home() waits until ordering is possible, and order() or confirm()
 * drive the dialog. The wait dialog's enabled negative button marks that the order was answered.
 * Driver actions are made straight against the backend, and pushes are delivered through PushHost.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.PushHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.fragment.HomeFragment;
import com.ixtalia.mapool.api.mapping.RideEstimation;
import com.ixtalia.mapool.util.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.AccountApi;
import backend.Backend;

/** J09-J11: from the home screen the passenger estimates a price, orders a ride and waits for the driver. */
@RunWith(RobolectricTestRunner.class)
public class PassengerOrderTest {
    private Backend backend;
    private Application app;
    /** The intents of the estimation screen and of its destination search, as the app sent them. */
    private Intent forward;
    private Intent search;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // The phone number and the card set up here satisfy the checks that the last two tests
        // make fail on purpose.
        backend.addRegisteredMember("paula", "Paula", "Roux").addProperty("phone_number", "+33600000001");
        AccountApi.addCard(backend, "paula", "XXXXXXXXXXXX4242", "1230", false);
        // The passenger is at latitude 48.8566: the first driver is 0.0034 degrees north (about
        // 380 m) and the second is 0.0134 degrees north (about 1.5 km), so the first one is the
        // nearest.
        backend.addDriver("dan", "Dan", "Moreau", "bike", 48.8600, 2.3522);
        backend.addDriver("eve", "Eve", "Petit", "bike", 48.8700, 2.3522);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled as well as given a last fix, or the app would not have a
        // pickup location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The main screen of the signed-in passenger, once the pickup address is known. */
    private MainActivity home() {
        MainActivity main = AppHost.startFromSplash(backend, "paula", MainActivity.class).get();
        // The order button becomes enabled only once the pickup address is known, so callers can
        // order right away.
        AppHost.waitUntil(() -> homeFragment(main).getView().findViewById(R.id.order_now_button).isEnabled());
        return main;
    }

    private JsonObject onlyOrder() {
        // Fails the test unless exactly one order was stored.
        assertEquals(1, backend.orders.size());
        return backend.orders.values().iterator().next();
    }

    private String orderUrl() {
        return onlyOrder().get("url").getAsString();
    }

    private static HomeFragment homeFragment(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        // Returns null while another fragment, such as payment or profile, fills the frame.
        return shown instanceof HomeFragment ? (HomeFragment) shown : null;
    }

    /** Clicks "order now" (of the home screen, not of a driver's row), then the confirm dialog's button. */
    private void order(MainActivity main) {
        homeFragment(main).getView().findViewById(R.id.order_now_button).performClick();
        confirm(main);
    }

    private void confirm(MainActivity main) {
        // The dialog fragment is added asynchronously, so the test waits for its "dialog" tag
        // before clicking.
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
                .getDialog().findViewById(R.id.dialog_order_confirm_order_tv).performClick();
    }

    /** The estimation screen opened from the home screen; it asks for the destination first. */
    private RideEstimationActivity estimation(MainActivity main) {
        main.findViewById(R.id.ride_estimation_button).performClick();
        forward = AppHost.waitForNextActivity();
        assertEquals(RideEstimationActivity.class.getName(), forward.getComponent().getClassName());
        RideEstimationActivity estimation = Robolectric.buildActivity(RideEstimationActivity.class, forward)
                .setup().get();
        // Setting up the estimation activity makes it ask for a destination right away, which is
        // the next intent sent.
        search = AppHost.waitForNextActivity();
        assertEquals(SearchPlacesActivity.class.getName(), search.getComponent().getClassName());
        return estimation;
    }

    @Test
    public void estimateThatFailsShowsTheErrorAndCannotBeConfirmed() throws Exception {
        RideEstimationActivity estimation = estimation(home());
        // Stopped before the destination comes back, so the estimate request itself fails.
        backend.stop();
        shadowOf(estimation).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("selected_location", new LatLng(48.8766, 2.3522))
                .putExtra("selected_address", "Gare du Nord"));
        AppHost.waitUntil(() -> estimation.findViewById(R.id.ride_estimation_error).isShown());
        assertFalse(estimation.findViewById(R.id.ride_estimation_result_layout).isShown());
        assertFalse(estimation.findViewById(R.id.ride_estimation_confirm).isEnabled());
        estimation.findViewById(R.id.ride_estimation_cancel).performClick();
        // Cancelling returns RESULT_CANCELED, so the home screen gets no estimate.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(estimation).getResultCode());
        // Restored so tearDown has a started backend to stop.
        backend = new Backend().start(0);
    }

    @Test
    public void estimateIsShownAndConfirmedThenSentWithTheOrder() {
        MainActivity main = home();
        RideEstimationActivity estimation = estimation(main);
        // About 2.2 km north: a bike costs 2 EUR + 1 EUR a km + 0.20 EUR a minute (5 min at 25 km/h) = 5.29 EUR.
        shadowOf(estimation).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("selected_location", new LatLng(48.8766, 2.3522))
                .putExtra("selected_address", "Gare du Nord"));
        AppHost.waitUntil(() -> estimation.findViewById(R.id.ride_estimation_result_layout).isShown());
        assertEquals(AppInfo.getCurrencyFormat().format(5.29), AppHost.textOf(estimation, R.id.ride_estimation_amount));
        // The 0.02 degree step north is about 2.224 km (0.02 x 111.2), which is the distance
        // shown.
        assertEquals(estimation.getString(R.string.ride_estimation_distance, 2.224f),
                AppHost.textOf(estimation, R.id.ride_estimation_distance));

        estimation.findViewById(R.id.ride_estimation_confirm).performClick();
        assertTrue(estimation.isFinishing());
        Intent result = shadowOf(estimation).getResultIntent();
        // The amount is carried in hundredths: the 5.29 shown becomes 529.
        assertEquals(529, ((RideEstimation) result.getParcelableExtra("ride_estimation")).getAmount());
        // The result is delivered to the main screen as the answer to the forward intent it sent.
        shadowOf(main).receiveResult(forward, Activity.RESULT_OK, result);
        // The home screen re-enables ordering once it has taken in the estimate.
        AppHost.waitUntil(() -> homeFragment(main).getView().findViewById(R.id.order_now_button).isEnabled());
        order(main);
        AppHost.waitUntil(() -> backend.orders.size() == 1);
        assertEquals("Gare du Nord", onlyOrder().get("destination_address").getAsString());
        // The destination is sent as WKT with longitude first.
        assertEquals("POINT(2.3522 48.8766)", onlyOrder().get("destination").getAsString());
    }

    private ProgressDialog waitDialog() {
        // Returns whichever dialog was shown last; after an order is confirmed, that is the wait
        // dialog.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderForAnyDriverGoesToTheNearestAndItsAcceptanceOpensDriverArriving() throws Exception {
        MainActivity main = home();
        order(main);
        AppHost.waitUntil(() -> waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        // The order had no chosen driver, so the backend assigned the nearest driver and told that
        // driver with a ride_request push marked "by_member".
        assertEquals("dan", onlyOrder().getAsJsonObject("driver").getAsJsonObject("member").get("username").getAsString());
        Backend.Push request = backend.takePushes("dan").get(0);
        assertEquals("ride_request", request.data.get("type"));
        assertTrue(request.data.get("res").contains("\"by_member\""));

        // The acceptance is made as the driver straight against the backend; only the push
        // delivered next tells the app.
        assertEquals(200, AppHost.callBackend(backend, "dan", "POST", orderUrl() + "accept/", null));
        // Exactly one push is waiting for the passenger, and delivering it opens
        // DriverArrivingActivity with the order's URL.
        assertEquals(1, PushHost.deliver(backend, "paula"));
        Intent next = AppHost.waitForNextActivity();
        assertEquals(DriverArrivingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderUrl(), next.getStringExtra("com.ixtalia.mapool.ride_order_url"));
        assertFalse(waitDialog().isShowing());
    }

    @Test
    public void driversReloadedWhileTheOrderIsSentLeaveItsAnswerToTheDialog() {
        MainActivity main = home();
        order(main);
        // Before the order's answer is handled, a filter change asks for the drivers again.
        homeFragment(main).setVehicleFilter("bike", false);
        // The order still ends with the nearest driver, so reloading the drivers did not take over
        // the order's answer.
        AppHost.waitUntil(() -> waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        assertEquals("dan", onlyOrder().getAsJsonObject("driver").getAsJsonObject("member").get("username").getAsString());
    }

    @Test
    public void orderForTheChosenDriverDeclinedShowsAToastAtTheNextPoll() throws Exception {
        MainActivity main = home();
        ListFragment list = (ListFragment) homeFragment(main).getChildFragmentManager()
                .findFragmentById(R.id.driver_content_frame);
        AppHost.waitUntil(() -> list.getListAdapter().getCount() == 2);
        ListAdapter drivers = list.getListAdapter();
        // Row 1 of the list is the farther driver, so this orders from that driver's row instead
        // of letting the nearest be picked.
        drivers.getView(1, null, list.getListView()).findViewById(R.id.order_now_button).performClick();
        confirm(main);
        AppHost.waitUntil(() -> waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        assertEquals("eve", onlyOrder().getAsJsonObject("driver").getAsJsonObject("member").get("username").getAsString());

        // No answer yet: the poll leaves the passenger waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The regex cuts the URL down to its /api/ path, as the backend logs it.
        AppHost.waitUntil(() -> backend.log.contains("GET " + orderUrl().replaceAll(".*(/api/)", "$1")));
        AppHost.settle(100);
        // A poll with no answer keeps the wait dialog open and shows no toast.
        assertTrue(waitDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertEquals(200, AppHost.callBackend(backend, "eve", "POST", orderUrl() + "decline/", null));
        // The next poll sees the decline, shows the toast and dismisses the wait dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.waitUntil(() -> app.getString(R.string.order_declined).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(waitDialog().isShowing());
    }

    @Test
    public void orderTappedTwiceWithinTwoSecondsAsksOnceAndFindsNoFreeDriver() {
        // With every driver offline, the order cannot be assigned.
        for (JsonObject driver : backend.drivers.values()) {
            driver.getAsJsonObject("driver_status").addProperty("is_online", false);
        }
        MainActivity main = home();
        View orderNow = homeFragment(main).getView().findViewById(R.id.order_now_button);
        orderNow.performClick();
        // The second tap follows at once, without moving the clock, so it must not open a second
        // request.
        orderNow.performClick();
        confirm(main);
        AppHost.waitUntil(() -> app.getString(R.string.order_no_avaible_driver).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one order POST reached the backend, and no order was stored.
        assertEquals(1, Collections.frequency(backend.log, "POST /api/members/paula/orders/"));
        assertTrue(backend.orders.isEmpty());
        assertFalse(waitDialog().isShowing());
    }

    @Test
    public void orderWithoutPaymentCardLeadsToThePaymentScreen() {
        // Without a card, the payment check runs on the first tap and no confirm dialog is opened.
        backend.cards.clear();
        MainActivity main = home();
        homeFragment(main).getView().findViewById(R.id.order_now_button).performClick();
        assertEquals(app.getString(R.string.need_payment_setup), ShadowToast.getTextOfLatestToast());
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof com.ixtalia.mapool.activity.fragment.MyPaymentFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void cancelWhileWaitingTellsTheDriverWhoCanNoLongerAccept() throws Exception {
        MainActivity main = home();
        order(main);
        AppHost.waitUntil(() -> waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        // The negative button cancels the order while the passenger is still waiting.
        waitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.waitUntil(() -> app.getString(R.string.order_cancelled).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(onlyOrder().get("is_cancelled").getAsBoolean());
        List<Backend.Push> pushes = backend.takePushes("dan");
        // The cancel push is the last one the driver got, and it names the same order URL.
        assertEquals("order_cancel", pushes.get(pushes.size() - 1).data.get("type"));
        assertEquals(orderUrl(), pushes.get(pushes.size() - 1).data.get("url"));
        // After the cancel, the backend refuses the acceptance with 400.
        assertEquals(400, AppHost.callBackend(backend, "dan", "POST", orderUrl() + "accept/", null));
    }

    @Test
    public void orderWithoutPhoneNumberLeadsToTheProfile() {
        // An empty phone number fails the profile check when ordering.
        backend.members.get("paula").addProperty("phone_number", "");
        MainActivity main = AppHost.startFromSplash(backend, "paula", MainActivity.class).get();
        // The home item is chosen directly, and the wait below allows homeFragment to be null
        // until that fragment is shown.
        main.selectItem(NavItem.HOME.ordinal());
        AppHost.waitUntil(() -> homeFragment(main) != null
                && homeFragment(main).getView().findViewById(R.id.order_now_button).isEnabled());
        homeFragment(main).getView().findViewById(R.id.order_now_button).performClick();
        assertEquals(app.getString(R.string.need_profile_setup), ShadowToast.getTextOfLatestToast());
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof com.ixtalia.mapool.activity.fragment.MyProfileFragment);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
