/*
 * Runs the driver's side of a ride under Robolectric against a Backend started fresh for each
 * test: ride request, pick-up, the ride itself, the end of the ride and the rating. Each test
 * seeds a driver and a passenger and has the passenger order through the backend's HTTP API.
 * PushHost delivers the resulting push, and the test then works the UI: the request fragment on
 * MainActivity, the slide controls on PassengerPickUpActivity and RateRideActivity. It checks the
 * screens against the backend's orders, rides, request log and queued pushes. Helpers put the
 * backend into the needed state through direct API calls before the app is launched through the
 * splash.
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
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.PushHost;
import com.ixtalia.mapool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** J20-J24: the driver gets a ride request by push, picks the passenger up, drives, ends the ride and rates. */
@RunWith(RobolectricTestRunner.class)
public class DriverRideTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no order, ride or push carries over
     * between tests.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Used for string resources and for the shadow's record of started activities.
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // The driver stands a few hundred metres from the pickup point passengerOrders sends, so
        // the order reaches this driver.
        backend.addDriver("dan", "Dan", "Moreau", "bike", 48.857, 2.352).getAsJsonObject("member")
                .addProperty("phone_number", "+33600000004");
        // The passenger's phone number is what the pick-up screen's call button must dial.
        backend.addRegisteredMember("paula", "Paula", "Petit").addProperty("phone_number", "+33600000005");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The passenger orders a ride from near the driver; the backend pushes it to the driver. */
    private JsonObject passengerOrders() throws Exception {
        // The Points are written longitude first, so Point(2.353 48.858) is latitude 48.858; the
        // geo: URI checked in the pick-up test shows the same point as 48.858000,2.353000. Returns
        // the created order, whose url the tests extend with accept/, cancel/ or start/.
        return AppHost.callBackendForJson(backend, "paula", "POST", backend.url("members/paula/orders/"),
                "from_location=Point(2.353 48.858)&from_address=2+rue+de+Rivoli&destination=Point(2.36 48.87)"
                        + "&destination_address=Gare+de+l%27Est");
    }

    /** The driver's main screen with driver mode left on from the last run, as at a start. */
    private MainActivity driverHome() {
        // Committed synchronously before the activity is built, so the flag is already stored when
        // MainActivity starts and the driver is ready for requests without touching the switch.
        app.getSharedPreferences("DriverLocationUpdater", Context.MODE_PRIVATE).edit()
                .putBoolean("driver_mode_on", true).commit();
        return AppHost.startFromSplash(backend, "dan", MainActivity.class).get();
    }

    private static Fragment rideOrderShown(MainActivity main) {
        // The request is a child fragment tagged rideorder inside whatever fills the main content
        // frame; null while none is attached.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        return home.getChildFragmentManager().findFragmentByTag("rideorder");
    }

    @Test
    public void rideRequestByPushIsAcceptedAndOpensThePickUp() throws Exception {
        // Gson's parser accepts the unquoted keys; percentage 90 and nb_positive_rating 9 are what
        // must show up below as "90 %" and "( 9 )".
        JsonObject rating = JsonParser.parseString("{nb_rating:10,nb_positive_rating:9,average_rating:4.5,percentage:90}")
                .getAsJsonObject();
        backend.members.get("paula").add("rating_as_passenger", rating);
        MainActivity main = driverHome();
        JsonObject order = passengerOrders();
        // Exactly one push may be queued for the driver at this point: the new order.
        assertEquals(1, PushHost.deliver(backend, "dan"));
        // Waits for the fragment's view as well, because screenTexts reads from views and a
        // fragment without one shows nothing yet.
        AppHost.waitUntil(() -> rideOrderShown(main) != null && rideOrderShown(main).getView() != null);
        assertTrue(AppHost.screenTexts(main).contains(app.getString(R.string.ride_request_received)));
        assertTrue(AppHost.screenTexts(main).toString(), AppHost.screenTexts(main).stream()
                .anyMatch(text -> text.contains("Paula")));
        assertTrue(AppHost.screenTexts(main).containsAll(java.util.Arrays.asList("90 %", "( 9 )")));

        main.findViewById(R.id.accept_ride).performClick();
        Intent pickUp = AppHost.waitForNextActivity();
        assertEquals(PassengerPickUpActivity.class.getName(), pickUp.getComponent().getClassName());
        // Only one order exists, so the first value is the one accepted.
        assertTrue(backend.orders.values().iterator().next().get("is_accepted").getAsBoolean());
        // After accepting, the driver's profile points its pending order at this order, which is
        // what a later launch would resume.
        assertEquals(order.get("url").getAsString(), backend.profile("dan").getAsJsonObject("pending_activity")
                .get("order_as_driver").getAsString());
        // The passenger is told of the acceptance by the first push queued for them.
        assertEquals("order_accept", backend.takePushes("paula").get(0).data.get("type"));
    }

    @Test
    public void declinedOrUnansweredRequestIsDeclinedAndTheDriverWaitsAgain() throws Exception {
        MainActivity main = driverHome();
        passengerOrders();
        PushHost.deliver(backend, "dan");
        AppHost.waitUntil(() -> rideOrderShown(main) != null && rideOrderShown(main).getView() != null);
        main.findViewById(R.id.decline_ride).performClick();
        // Counts logged calls ending in /decline/, proving the decline button reached the backend
        // exactly once.
        AppHost.waitUntil(() -> backend.log.stream().filter(c -> c.endsWith("/decline/")).count() == 1);
        AppHost.waitUntil(() -> rideOrderShown(main) == null);
        // With the request gone, the home falls back to its waiting message.
        assertTrue(AppHost.screenTexts(main).contains(app.getString(R.string.driver_waiting_for_request)));
        assertEquals("order_decline", backend.takePushes("paula").get(0).data.get("type"));

        // A request left unanswered shows its countdown and is declined after 30 s.
        passengerOrders();
        PushHost.deliver(backend, "dan");
        AppHost.waitUntil(() -> rideOrderShown(main) != null && rideOrderShown(main).getView() != null);
        // Advances the main looper's clock by 10 s and runs everything that fell due, driving the
        // countdown without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int secondsLeft = Integer.parseInt(((TextView) main.findViewById(R.id.ride_order_count_down)).getText().toString());
        // 30 s minus the 10 s idled gives 20; 19 also passes when the shown value was taken just
        // under the 20 s mark.
        assertTrue(secondsLeft == 19 || secondsLeft == 20); // whole seconds left, rounded down
        // Still only the first, manual decline: the countdown has not run out.
        assertEquals(1, backend.log.stream().filter(c -> c.endsWith("/decline/")).count());
        // Another 20 s brings the total to 30 s, so the unanswered request is declined on its own
        // and the count becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppHost.waitUntil(() -> backend.log.stream().filter(c -> c.endsWith("/decline/")).count() == 2);
        assertNull(rideOrderShown(main));
    }

    /** The driver's app opened from the launcher while the backend holds a pending item for them. */
    private PassengerPickUpActivity pickUpScreen() {
        // Goes through the splash, which picks the screen from the backend state each test sets up
        // beforehand.
        return AppHost.startFromSplash(backend, "dan", PassengerPickUpActivity.class).get();
    }

    /** An order the driver has accepted. */
    private JsonObject acceptedOrder() throws Exception {
        JsonObject order = passengerOrders();
        // Accepts as the driver through the API, skipping the request UI that other tests cover.
        AppHost.callBackendForJson(backend, "dan", "POST", order.get("url").getAsString() + "accept/", null);
        // Emptied so that each later takePushes(...).get(0) sees a push caused by the step under
        // test, not one from ordering or accepting.
        backend.outbox.clear();
        return order;
    }

    /** Drags the slider's thumb from its start to a fraction of its width and lets go. */
    private static void slide(View slider, float fraction) {
        // The lookup runs inside the given slider, since a screen can hold both a start and an end
        // slider with the same inner id.
        SeekBar bar = (SeekBar) slider.findViewById(R.id.slide_to_unlock_seekbar);
        // An unlaid-out bar has width 0, and the move would not leave the start.
        assertTrue(bar.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Presses at x=1, moves to width × fraction and releases there. On a 400 px bar, 0.5 gives
        // x=200, about half way, which must not count as a complete slide.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
    }

    private static boolean shows(Activity activity, String fragmentTag) {
        // Casts to PassengerPickUpActivity, so it only works for that screen; true only once the
        // tagged fragment has a view.
        Fragment f = ((PassengerPickUpActivity) activity).getSupportFragmentManager().findFragmentByTag(fragmentTag);
        return f != null && f.getView() != null;
    }

    @Test
    public void slidingToStartPicksThePassengerUp() throws Exception {
        acceptedOrder();
        PassengerPickUpActivity pickUp = pickUpScreen();
        AppHost.waitUntil(() -> shows(pickUp, "passenger_pickup"));
        assertTrue(AppHost.screenTexts(pickUp).contains("2 rue de Rivoli"));
        pickUp.findViewById(R.id.call_button).performClick();
        // Dialling starts an activity whose data is a tel: URI carrying the phone number set in
        // setUp.
        assertEquals("tel:+33600000005", shadowOf(app).getNextStartedActivity().getDataString());
        pickUp.findViewById(R.id.start_gps_button).performClick();
        // The navigation intent uses six-decimal latitude,longitude and a q label of the same
        // point with the pickup address, URI-encoded.
        assertEquals("geo:48.858000,2.353000?q=" + Uri.encode("48.858000,2.353000(2 rue de Rivoli)"),
                shadowOf(app).getNextStartedActivity().getDataString());

        // A slide that stops short starts nothing.
        slide(pickUp.findViewById(R.id.start_ride_slide), 0.5f);
        // Gives any asynchronous start call time to run before checking that none happened.
        AppHost.settle(200);
        assertTrue(backend.rides.isEmpty());

        // A full slide completes the gesture and starts the ride.
        slide(pickUp.findViewById(R.id.start_ride_slide), 1f);
        AppHost.waitUntil(() -> shows(pickUp, "ride_in_progress"));
        assertEquals(app.getString(R.string.label_activity_ride_in_progress), pickUp.getTitle().toString());
        assertTrue(AppHost.screenTexts(pickUp).contains("Gare de l'Est"));
        // The only ride, created by the start.
        JsonObject ride = backend.rides.values().iterator().next();
        assertTrue(ride.get("is_in_progress").getAsBoolean());
        assertEquals("ride_start", backend.takePushes("paula").get(0).data.get("type"));
    }

    @Test
    public void cancellingBeforeTheRideGoesBackToTheSplash() throws Exception {
        JsonObject order = acceptedOrder();
        PassengerPickUpActivity pickUp = pickUpScreen();
        AppHost.waitUntil(() -> shows(pickUp, "passenger_pickup"));
        // Back on the pick-up screen asks whether to cancel rather than leaving at once.
        pickUp.onBackPressed();
        // The most recent dialog is the cancel confirmation just opened.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.order_cancel_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(pickUp.isFinishing());
        assertTrue(backend.orders.values().iterator().next().get("is_cancelled").getAsBoolean());
        // The passenger's push names the cancelled order by its url.
        assertEquals(order.get("url").getAsString(), backend.takePushes("paula").get(0).data.get("url"));
    }

    @Test
    public void slidingToEndOpensTheDriversRating() throws Exception {
        JsonObject order = acceptedOrder();
        // Starting through the API makes the launch below open straight on the ride in progress.
        AppHost.callBackendForJson(backend, "dan", "POST", order.get("url").getAsString() + "start/", null);
        backend.outbox.clear();
        PassengerPickUpActivity pickUp = pickUpScreen();
        AppHost.waitUntil(() -> shows(pickUp, "ride_in_progress"));
        assertTrue(AppHost.screenTexts(pickUp).toString(), AppHost.screenTexts(pickUp).stream()
                .anyMatch(text -> text.contains("Paula")));

        slide(pickUp.findViewById(R.id.end_ride_slide), 1f);
        Intent rating = AppHost.waitForNextActivity();
        assertEquals(RateRideActivity.class.getName(), rating.getComponent().getClassName());
        // The extra tells the rating screen it is the driver who rates.
        assertTrue(rating.getBooleanExtra("com.ixtalia.mapool.is_driver", false));
        assertTrue(pickUp.isFinishing());
        // Ending the ride clears its in-progress flag on the backend.
        assertFalse(backend.rides.values().iterator().next().get("is_in_progress").getAsBoolean());
        assertEquals("ride_done", backend.takePushes("paula").get(0).data.get("type"));
    }

    @Test
    public void ratingThePassengerGoesBackToTheSplash() throws Exception {
        JsonObject order = acceptedOrder();
        JsonObject ride = AppHost.callBackendForJson(backend, "dan", "POST",
                order.get("url").getAsString() + "start/", null);
        // After the ride ends through the API, the launch through the splash lands on the rating
        // screen.
        AppHost.callBackendForJson(backend, "dan", "POST", ride.get("url").getAsString() + "end/", null);
        RateRideActivity rate = AppHost.startFromSplash(backend, "dan", RateRideActivity.class).get();
        AppHost.waitUntil(() -> AppHost.screenTexts(rate).stream().anyMatch(text -> text.contains("Paula")));
        // The driver has no payment step, so the payment block stays hidden.
        assertEquals(View.GONE, rate.findViewById(R.id.payment_layout).getVisibility());

        ((RatingBar) rate.findViewById(R.id.ride_rating)).setRating(4f);
        ((EditText) rate.findViewById(R.id.ride_comment)).setText("Ponctuelle");
        rate.findViewById(R.id.ride_feedback_send).performClick();
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        // Keeps the part of the ride url after /rides/; a url ending /api/rides/7/ gives 7/, so
        // the logged call must be PUT /api/rides/7/feedback_as_passenger/, the driver's rating of
        // the passenger.
        assertTrue(backend.log.contains("PUT /api/rides/" + ride.get("url").getAsString()
                .replaceAll(".*/rides/", "") + "feedback_as_passenger/"));
        // Sending the rating clears the ride the driver still had to finalize.
        assertTrue(backend.profile("dan").getAsJsonObject("pending_activity").get("ride_to_finalize_as_driver")
                .isJsonNull());
    }

    @Test
    public void passengerCancellingTheRequestIsShownAndALateAcceptFails() throws Exception {
        MainActivity main = driverHome();
        JsonObject order = passengerOrders();
        PushHost.deliver(backend, "dan");
        AppHost.waitUntil(() -> rideOrderShown(main) != null && rideOrderShown(main).getView() != null);

        // The passenger cancels before the driver's app heard of it: accepting fails.
        AppHost.callBackendForJson(backend, "paula", "POST", order.get("url").getAsString() + "cancel/", null);
        // The app has had no cancel push yet, so it still offers the request; the backend refuses
        // the accept and a toast reports it.
        main.findViewById(R.id.accept_ride).performClick();
        AppHost.waitUntil(() -> app.getString(R.string.ride_request_failed_to_accept)
                .equals(ShadowToast.getTextOfLatestToast()));
        // A refused accept must not open the pick-up screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second request is cancelled while shown: the order_cancel push takes it off the screen.
        order = passengerOrders();
        PushHost.deliver(backend, "dan");
        AppHost.waitUntil(() -> rideOrderShown(main) != null && rideOrderShown(main).getView() != null);
        AppHost.callBackendForJson(backend, "paula", "POST", order.get("url").getAsString() + "cancel/", null);
        // The one push now queued is the cancel, and delivering it removes the request.
        assertEquals(1, PushHost.deliver(backend, "dan"));
        AppHost.waitUntil(() -> rideOrderShown(main) == null);
        assertEquals(app.getString(R.string.ride_cancel_by_passenger_message), ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.screenTexts(main).contains(app.getString(R.string.driver_waiting_for_request)));
        // A request the passenger cancelled is never declined by the driver's app, in either case
        // above.
        assertTrue(backend.log.stream().noneMatch(c -> c.endsWith("/decline/")));
    }

    @Test
    public void failedStartOrEndIsToldAndTheSliderGoesBack() throws Exception {
        JsonObject order = acceptedOrder();
        PassengerPickUpActivity pickUp = pickUpScreen();
        AppHost.waitUntil(() -> shows(pickUp, "passenger_pickup"));
        // The passenger cancels after the accept, so the backend will refuse the start.
        AppHost.callBackendForJson(backend, "paula", "POST", order.get("url").getAsString() + "cancel/", null);
        slide(pickUp.findViewById(R.id.start_ride_slide), 1f);
        AppHost.waitUntil(() -> app.getString(R.string.ride_start_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The activity-level lookup finds the start slider, the first with this id; its progress
        // returns to 0 after the failure.
        assertEquals(0, ((SeekBar) pickUp.findViewById(R.id.slide_to_unlock_seekbar)).getProgress());
        // The screen stays on the pick-up fragment instead of moving on.
        assertTrue(shows(pickUp, "passenger_pickup"));

        // The ride was ended elsewhere (the backend refuses a second end): the ride is loaded again.
        order = acceptedOrder();
        JsonObject ride = AppHost.callBackendForJson(backend, "dan", "POST",
                order.get("url").getAsString() + "start/", null);
        PassengerPickUpActivity inRide = pickUpScreen();
        AppHost.waitUntil(() -> shows(inRide, "ride_in_progress"));
        // Ending through the API first makes the slide's end call the second one, which the
        // backend refuses.
        AppHost.callBackendForJson(backend, "dan", "POST", ride.get("url").getAsString() + "end/", null);
        // Ride loads counted before the slide; the wait below needs a new GET, which proves the
        // ride was reloaded after the failure.
        int rideLoads = (int) backend.log.stream().filter(c -> c.startsWith("GET /api/rides/")).count();
        slide(inRide.findViewById(R.id.end_ride_slide), 1f);
        AppHost.waitUntil(() -> app.getString(R.string.ride_end_failed).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.waitUntil(() -> backend.log.stream().filter(c -> c.startsWith("GET /api/rides/")).count() > rideLoads);
        // Looked up inside the end slider, because the activity-level lookup used above finds the
        // start slider's bar.
        SeekBar endSlider = (SeekBar) inRide.findViewById(R.id.end_ride_slide).findViewById(R.id.slide_to_unlock_seekbar);
        assertEquals(0, endSlider.getProgress());
    }
}
