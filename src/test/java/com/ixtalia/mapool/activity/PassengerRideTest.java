/*
 * Runs the passenger's side of a ride against a local backend, from the accepted order to the
 * payment. setUp seeds one passenger with a card and one driver, then creates and accepts a single
 * order, so every helper can read the first order or ride from the backend's maps. The driver's
 * actions are made through direct backend calls, and they reach the app only through pushes. Each
 * test opens the app at the screen that the passenger's pending state leads to, using startApp.
 * Later helpers build on earlier ones: rating() leads to paymentPage().
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.PushHost;
import com.ixtalia.mapool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.Currency;

import backend.AccountApi;
import backend.Backend;

/**
 * J13-J18: the passenger follows the accepted driver, rides, rates the driver and pays. The driver's side is played
 * through the backend's own calls; its answers reach the app as pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerRideTest {
    private Backend backend;
    private Application app;
    private String orderUrl;
    /** The screen the splash opened. */
    private ActivityController<? extends Activity> shown;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // The passenger gets a phone number and a card here; the payment tests later remove the
        // cards to make paying fail.
        backend.addRegisteredMember("paula", "Paula", "Roux").addProperty("phone_number", "+33600000001");
        AccountApi.addCard(backend, "paula", "XXXXXXXXXXXX4242", "1230", false);
        // The driver starts at latitude 48.86, which is the position the first marker check
        // expects.
        backend.addDriver("dan", "Dan", "Moreau", "bike", 48.8600, 2.3522).getAsJsonObject("member")
                .addProperty("phone_number", "+33600000004");
        // Points are written longitude first. The spaces inside Point(...) are escaped by call
        // before the request is sent.
        assertEquals(201, call("paula", "POST", backend.url("members/paula/orders/"),
                "from_location=Point(2.3522 48.8566)&from_address=Place+de+l%27H%C3%B4tel+de+Ville"
                        + "&destination=Point(2.3522 48.8966)&destination_address=Porte+de+la+Chapelle"));
        // Only one order exists at this point, so the first value of the map is this test's order.
        orderUrl = backend.orders.values().iterator().next().get("url").getAsString();
        // Accepting the order queues a push for the passenger. It is drained on the next line, so
        // each later PushHost.deliver count starts from zero.
        assertEquals(200, call("dan", "POST", orderUrl + "accept/", null));
        backend.takePushes("paula");
    }

    @After
    public void tearDown() {
        // Tests that stop the backend start a new one before they end, so this stop always has a
        // server to act on.
        backend.stop();
    }

    /** A call to the backend as a member, with their own token (spaces in the URL and form sent as %20). */
    private int call(String member, String method, String url, String form) throws Exception {
        // Only spaces are escaped. Any other character that needs escaping must already be encoded
        // by the caller, as in the addresses used in setUp.
        return AppHost.callBackend(backend, member, method, url.replace(" ", "%20"),
                form == null ? null : form.replace(" ", "%20"));
    }

    private JsonObject ride() {
        // Takes the first ride in the backend. This file creates at most one ride, through the
        // driver's start call.
        return backend.rides.values().iterator().next();
    }

    private String rideUrl() {
        return ride().get("url").getAsString();
    }

    /** The app started by its launcher with the passenger's session: the splash routes by the pending activity. */
    private <T extends Activity> T startApp(Class<T> expected) {
        // Kept in a field so that a test can drive the same controller's lifecycle, as the pause
        // and resume test does.
        shown = AppHost.startFromSplash(backend, "paula", expected);
        return expected.cast(shown.get());
    }

    private DriverArrivingActivity driverArriving() {
        DriverArrivingActivity arriving = startApp(DriverArrivingActivity.class);
        // Waits for the order to load before moving the main looper's clock forward, so the 5 s
        // step below reaches a poll.
        AppHost.waitUntil(() -> arriving.rideOrder != null);
        // The driver's position is polled every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The marker exists only after a driver position has come back, so callers can read its
        // position right away.
        AppHost.waitUntil(() -> arriving.driverMarker != null);
        return arriving;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void followTheDriverUntilTheRideStarts() throws Exception {
        DriverArrivingActivity arriving = driverArriving();
        assertEquals("Dan Moreau", AppHost.textOf(arriving, R.id.sliding_panel_driver_username));
        assertEquals("Porte de la Chapelle", AppHost.textOf(arriving, R.id.destination_address_text));
        // The first polled position is the driver's seeded one, (48.8600, 2.3522).
        assertEquals(new LatLng(48.86, 2.3522), arriving.driverMarker.getPosition());

        // The new position Point(2.3522 48.858) is longitude then latitude, so the marker should
        // move to LatLng(48.858, 2.3522).
        assertEquals(200, call("dan", "PUT", backend.url("drivers/dan/status/"),
                "is_driver_mode_on=True&current_position=Point(2.3522 48.858)"));
        // The clock moves one more 5 s poll period so that the changed position is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppHost.waitUntil(() -> arriving.driverMarker.getPosition().equals(new LatLng(48.858, 2.3522)));

        assertEquals(200, call("dan", "POST", orderUrl + "start/", null));
        // Exactly one push must be sent: the ride start. Any extra push would change the count.
        assertEquals(1, PushHost.deliver(backend, "paula"));
        Intent next = AppHost.waitForNextActivity();
        assertEquals(RideInProgressWaitScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rideUrl(), next.getStringExtra("com.ixtalia.mapool.ride_url"));
    }

    @Test
    public void orderCancelledByTheDriverIsToldThenTheAppStartsAgain() throws Exception {
        DriverArrivingActivity arriving = driverArriving();
        // The driver cancels here, which shows the app's cancel message rather than the
        // passenger's own cancel flow.
        assertEquals(200, call("dan", "POST", orderUrl + "cancel/", null));
        assertEquals(1, PushHost.deliver(backend, "paula"));
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.ride_cancel_by_driver_message), shadowOf(dialog).getMessage().toString());
        // The neutral button both dismisses the dialog and goes back to the splash, which then
        // routes again from the passenger's new state.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(arriving.isFinishing());
    }

    @Test
    public void rideStartedWhileAwayOpensTheRideInProgressOnReturn() throws Exception {
        driverArriving();
        shown.pause().stop();
        assertEquals(200, call("dan", "POST", orderUrl + "start/", null));
        // The start push is drained without being delivered. The switch on resume therefore cannot
        // come from the push and must come from the screen's own check.
        backend.takePushes("paula");
        shown.restart().resume();
        Intent next = AppHost.waitForNextActivity();
        assertEquals(RideInProgressWaitScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rideUrl(), next.getStringExtra("com.ixtalia.mapool.ride_url"));
    }

    @Test
    public void destinationChangeIsSentAndShown() {
        DriverArrivingActivity arriving = driverArriving();
        arriving.findViewById(R.id.destination_address_text).performClick();
        Intent search = AppHost.waitForNextActivity();
        assertEquals(SearchPlacesActivity.class.getName(), search.getComponent().getClassName());
        // The search result is fed back directly, in the extras layout that SearchPlacesActivity
        // returns.
        shadowOf(arriving).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("selected_location", new LatLng(48.8443, 2.3744))
                .putExtra("selected_address", "Gare de Lyon"));
        AppHost.waitUntil(() -> "Gare de Lyon".equals(AppHost.textOf(arriving, R.id.destination_address_text)));
        JsonObject order = backend.orders.values().iterator().next();
        // The backend keeps the destination as uppercase WKT, longitude first: LatLng(48.8443,
        // 2.3744) becomes POINT(2.3744 48.8443).
        assertEquals("POINT(2.3744 48.8443)", order.get("destination").getAsString());
        assertEquals("Gare de Lyon", order.get("destination_address").getAsString());
        assertFalse(arriving.progressDialog.isShowing());
    }

    @Test
    public void cancelByThePassengerTellsTheDriverAndStartsTheAppAgain() {
        DriverArrivingActivity arriving = driverArriving();
        arriving.onBackPressed();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(backend.orders.values().iterator().next().get("is_cancelled").getAsBoolean());
        // Index 1 is used because the driver's pushes were never drained. The cancel follows an
        // earlier push that is still queued for him.
        assertEquals("order_cancel", backend.takePushes("dan").get(1).data.get("type"));
        // Cancelling also clears the order from the pending activity, so a new start of the app
        // does not return to this screen.
        assertTrue(backend.profile("paula").getAsJsonObject("pending_activity").get("order").isJsonNull());
    }

    @Test
    public void waitDuringTheRideThenRateWhenItIsDone() throws Exception {
        assertEquals(200, call("dan", "POST", orderUrl + "start/", null));
        backend.takePushes("paula");
        RideInProgressWaitScreenActivity wait = startApp(RideInProgressWaitScreenActivity.class);
        // The regex strips everything up to "/rides/", so for a URL ending in rides/3/ the check
        // looks for the log line "GET /api/rides/3/".
        AppHost.waitUntil(() -> backend.log.contains("GET /api/rides/" + ride().get("url").getAsString()
                .replaceAll(".*/rides/", "")));
        // Giving the ride fetch time to finish, and then checking that the screen is still open,
        // shows that a ride in progress keeps the wait screen in place.
        AppHost.settle(100);
        assertFalse(wait.isFinishing());

        assertEquals(200, call("dan", "POST", rideUrl() + "end/", null));
        assertEquals(1, PushHost.deliver(backend, "paula"));
        Intent next = AppHost.waitForNextActivity();
        assertEquals(RateRideActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so this check passes only if the extra is present and set to
        // false: the passenger rates the driver.
        assertFalse(next.getBooleanExtra("com.ixtalia.mapool.is_driver", true));
        assertTrue(wait.isFinishing());
    }

    /** The ride is over: the app starts on the rating of the driver. */
    private RateRideActivity rating() throws Exception {
        assertEquals(200, call("dan", "POST", orderUrl + "start/", null));
        // The ride only exists after the start call, so rideUrl() must come after it. Both pushes
        // are then drained, leaving the rating reached through the splash alone.
        assertEquals(200, call("dan", "POST", rideUrl() + "end/", null));
        backend.takePushes("paula");
        RateRideActivity rate = startApp(RateRideActivity.class);
        // The driver's full name appears only once the ride has loaded, so callers can act on the
        // rating form right away.
        AppHost.waitUntil(() -> "Dan Moreau".equals(AppHost.textOf(rate, R.id.full_name)));
        return rate;
    }

    @Test
    public void rateTheDriverThenThePaymentPageShows() throws Exception {
        RateRideActivity rate = rating();
        ((RatingBar) rate.findViewById(R.id.ride_rating)).setRating(4);
        ((TextView) rate.findViewById(R.id.ride_comment)).setText("Très bien");
        rate.findViewById(R.id.ride_feedback_send).performClick();
        // Child 1 of the flipper is the payment page. Child 0 is the rating form.
        AppHost.waitUntil(() -> ((ViewFlipper) rate.findViewById(R.id.ride_viewfliper)).getDisplayedChild() == 1);
        JsonObject feedback = backend.driverFeedbacks.get("dan").get(0);
        assertEquals(4, feedback.get("rating").getAsInt());
        assertEquals("Très bien", feedback.get("comment").getAsString());
        // Rating does not finish the ride: ride_to_finalize stays set until payment, so a restart
        // would come back here.
        assertFalse(backend.profile("paula").getAsJsonObject("pending_activity").get("ride_to_finalize").isJsonNull());
    }

    @Test
    public void feedbackThatFailsShowsTheErrorAndStaysOnTheRating() throws Exception {
        RateRideActivity rate = rating();
        // With no rides left in the backend, the feedback request fails while the form stays as it
        // was.
        backend.rides.clear();
        rate.findViewById(R.id.ride_feedback_send).performClick();
        AppHost.waitUntil(() -> app.getString(R.string.send_feedback_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ViewFlipper) rate.findViewById(R.id.ride_viewfliper)).getDisplayedChild());
        // The send button is enabled again after the failure, so the passenger can retry.
        assertTrue(rate.findViewById(R.id.ride_feedback_send).isEnabled());
    }

    /** The rating is sent: the payment page shows. */
    private RateRideActivity paymentPage() throws Exception {
        RateRideActivity rate = rating();
        ((RatingBar) rate.findViewById(R.id.ride_rating)).setRating(5);
        rate.findViewById(R.id.ride_feedback_send).performClick();
        // A rating of 5 is set because a send with no rating set is not tried here.
        AppHost.waitUntil(() -> ((ViewFlipper) rate.findViewById(R.id.ride_viewfliper)).getDisplayedChild() == 1);
        return rate;
    }

    private static String euros(int cents) {
        // Uses the default locale with the currency forced to EUR and no decimals. For example,
        // 858 cents gives 8.58 and shows as 9 euros, so text checks compare whole euros only.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        format.setMaximumFractionDigits(0);
        return format.format(cents / 100.0);
    }

    @Test
    public void payTheSuggestedAmountAndPlantATreeThenTheAppStartsAgain() throws Exception {
        RateRideActivity rate = paymentPage();
        // This payment object is read before paying. The later paid_amount checks depend on the
        // backend updating this same object, not replacing it.
        JsonObject payment = ride().getAsJsonObject("payment");
        int suggested = payment.get("suggested_amount").getAsInt();
        assertEquals(euros(suggested), AppHost.textOf(rate, R.id.donation_amount));
        // The tree checkbox is off by default, as the test at the minimum amount shows with
        // plant_tree false.
        rate.findViewById(R.id.ride_plant_tree_checkbox).performClick();
        rate.findViewById(R.id.ride_payment_send).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        // The newest request is a GET under /api/, so after paying the restarted app reads from
        // the API.
        assertTrue(backend.log.get(backend.log.size() - 1).startsWith("GET /api/"));
        assertEquals(suggested, payment.get("paid_amount").getAsInt());
        assertTrue(payment.get("plant_tree").getAsBoolean());
        // Planting a tree increases the passenger's count from 0 to 1.
        assertEquals(1, backend.members.get("paula").get("tree_count").getAsInt());
        assertTrue(backend.profile("paula").getAsJsonObject("pending_activity").get("ride_to_finalize").isJsonNull());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void amountStepsByOneEuroFromTheMinimumAndALowAmountIsConfirmed() throws Exception {
        RateRideActivity rate = paymentPage();
        // A bike's price is free: 4.4 km suggest 8.58 EUR, and the minimum of its price list is 5 EUR.
        JsonObject payment = ride().getAsJsonObject("payment");
        assertEquals(858, payment.get("suggested_amount").getAsInt());
        assertEquals(500, payment.get("min_amount").getAsInt());
        assertTrue(rate.findViewById(R.id.increase_donation_amount).isShown());

        // One increase adds 100 cents: 858 becomes 958.
        rate.findViewById(R.id.increase_donation_amount).performClick();
        assertEquals(euros(958), AppHost.textOf(rate, R.id.donation_amount));
        // Four decreases of 100 cents each: 958, 858, 758, 658, 558.
        for (int i = 0; i < 4; i++) {
            rate.findViewById(R.id.decrease_donation_amount).performClick();
        }
        // 5.58 EUR is under 80 % of the suggested 8.58 EUR: paying asks first, and cancelling sends nothing.
        assertEquals(euros(558), AppHost.textOf(rate, R.id.donation_amount));
        rate.findViewById(R.id.ride_payment_send).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.shows(rate, app.getString(R.string.rate_ride_low_payment_message)));
        assertTrue(AppHost.shows(rate, app.getString(R.string.rate_ride_low_payment_button, euros(558))));
        // The negative button closes the dialog without paying. Idling the looper lets the
        // dismissal take effect before it is checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The regex keeps the path from /api/ onward, matching the form the backend logs.
        assertFalse(backend.log.contains("PUT " + rideUrl().replaceAll(".*(/api/)", "$1") + "payment/"));
        // The minimum 5 EUR is a floor: 5.58 EUR less 1 EUR gives it, and it goes no lower.
        for (int i = 0; i < 2; i++) {
            rate.findViewById(R.id.decrease_donation_amount).performClick();
        }
        assertEquals(euros(500), AppHost.textOf(rate, R.id.donation_amount));
        // 500 is also below 80 % of 858, which is 686.4, so the confirmation appears again and is
        // accepted this time.
        rate.findViewById(R.id.ride_payment_send).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertEquals(500, payment.get("paid_amount").getAsInt());
        assertFalse(payment.get("plant_tree").getAsBoolean());
    }

    @Test
    public void paymentRefusedWithoutCardOffersAnotherCard() throws Exception {
        RateRideActivity rate = paymentPage();
        // With no cards left, the payment is refused, and the app offers to change the card.
        backend.cards.clear();
        rate.findViewById(R.id.ride_payment_send).performClick();
        AppHost.waitUntil(() -> AppHost.shows(rate, rate.invalidCardError));
        assertTrue(rate.updatePaymentMethodView.isShown());
        // A refused payment leaves paid_amount null, so nothing was charged.
        assertTrue(ride().getAsJsonObject("payment").get("paid_amount").isJsonNull());
        AppHost.clickText(rate, rate.invalidCardError);
        Intent add = AppHost.waitForNextActivity();
        assertEquals(AddPaymentActivity.class.getName(), add.getComponent().getClassName());
        // The started activity is built by hand from its intent, because the test runner only
        // records the start.
        AddPaymentActivity addPayment = Robolectric.buildActivity(AddPaymentActivity.class, add).setup().get();
        AppHost.waitUntil(() -> backend.log.contains("POST /api/members/paula/card_registrations/"));
        assertFalse(addPayment.isFinishing());
    }

    @Test
    public void paymentWithoutAnswerSaysThereIsNoNetwork() throws Exception {
        RateRideActivity rate = paymentPage();
        // Stopping the backend makes the request get no answer at all, which is a different case
        // from a refusal.
        backend.stop();
        rate.findViewById(R.id.ride_payment_send).performClick();
        AppHost.waitUntil(() -> AppHost.shows(rate, app.getString(R.string.payment_error_no_network_connection)));
        // The card view stays hidden, since a network failure says nothing about the card.
        assertFalse(rate.updatePaymentMethodView.isShown());
        assertTrue(rate.findViewById(R.id.ride_payment_send).isEnabled());
        // A new backend on a free port gives tearDown a running server to stop.
        backend = new Backend().start(0);
    }
}
