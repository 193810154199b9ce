/*
 * Exercises the profile screen and each drawer destination of the main screen against a fake
 * backend, one fresh backend per test. Every test signs a member in through AppHost, drives the
 * real views (drawer rows, buttons, menu items, dialogs) and then checks either what the screen
 * shows or what the backend logged and stored. The static helpers openDrawerItem and texts are
 * shared with the payment tests, and lists and find dig through fragments and view trees for
 * assertions. Tests that reach a second activity build it with Robolectric from the intent the
 * main screen started.
 */
package com.ixtalia.mapool.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.FeedbackListActivity;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.RideListActivity;
import com.ixtalia.mapool.activity.SettingsActivity;
import com.ixtalia.mapool.activity.SplashScreenActivity;
import com.ixtalia.mapool.adapter.RideListAdapter;
import com.ixtalia.mapool.api.ApiGsonFactory;
import com.ixtalia.mapool.api.mapping.Ride;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/** J30-J32 and J36-J41: the profile and the drawer's screens, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Replaced inside phoneVerificationFailuresAreShown after it stops the server, so tearDown
     * always stops whichever backend is current.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone number goes on the nested "member" object that addDriver returns, so the
        // signed-in member already has a number stored server-side.
        backend = AppHost.startBackend();
        backend.addDriver("alice", "Alice", "Martin", "car", 48.85, 2.35).getAsJsonObject("member")
                .addProperty("phone_number", "+33600000001");
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's startBackend starts from a clean state.
        backend.stop();
    }

    /** Taps the drawer entry with this title. */
    static void openDrawerItem(MainActivity main, String title) {
        // Rows are built fresh with getView(i, null, drawer) instead of read from the list's
        // children, so the search does not depend on the drawer having been laid out or opened.
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            // Matches a row when any of its non-empty TextViews equals the title exactly, not when
            // it only contains it.
            if (texts(row).contains(title)) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
                // A short settle after the click, so callers can look at what the tap opened right
                // away.
                AppHost.settle(50);
                return;
            }
        }
        // Fails the calling test with the missing title instead of silently doing nothing.
        throw new AssertionError("no drawer entry " + title);
    }

    /**
     * Collects the non-empty texts of a view and all its descendants, depth-first in child order;
     * for example a row holding a label and an empty TextView yields just the label.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The rows of each list on the screen (the tabs' lists, in tab order), as the texts of each row. */
    private static List<List<String>> lists(FragmentActivity activity) {
        // Assumes every child fragment of every top-level fragment is a ListFragment; any other
        // child makes the cast fail.
        List<List<String>> lists = new ArrayList<>();
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                ListAdapter adapter = ((ListFragment) child).getListAdapter();
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Each row becomes one string of its texts joined by " | ", so a single
                    // contains check can match a name and an address in the same row.
                    rows.add(String.join(" | ", texts(adapter.getView(i, null, ((ListFragment) child).getListView()))));
                }
                lists.add(rows);
            }
        }
        return lists;
    }

    /**
     * Waits for the member GET in the backend log so the profile fields are filled before the
     * caller reads them.
     */
    private MainActivity openProfile() {
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        main.findViewById(R.id.profile_preview).performClick();
        AppHost.waitUntil(() -> backend.log.contains("GET /api/members/alice/"));
        AppHost.settle(50);
        return main;
    }

    /** Waits until the message is seen, one main-thread task at a time (a later task may clear a banner). */
    private static void seen(Activity activity, String text) throws InterruptedException {
        // The 10-second limit is checked only while the looper is idle, so a long queue of tasks
        // is still worked through before the test can fail.
        long end = System.currentTimeMillis() + 10000;
        while (!AppHost.shows(activity, text)) {
            // When nothing is queued, a short sleep lets background work post its result to the
            // main thread; otherwise exactly one task runs and the screen is checked again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                assertTrue("not seen: " + text, System.currentTimeMillis() < end);
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Registers a fake activity for the intent so the package manager resolves it to this package
     * and share or chooser code finds a target.
     */
    private void installApp(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = "Main";
        app.nonLocalizedLabel = app.activityInfo.packageName;
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private JsonObject ride(String driver, String passenger, String from) {
        // Ids start at 900 and grow with the number of stored rides (900, then 901), so each call
        // gets a distinct URL.
        int id = 900 + backend.rides.size();
        JsonObject ride = new JsonObject();
        ride.addProperty("url", backend.url("rides/" + id + "/"));
        ride.addProperty("created_at", "2026-03-01T12:34:56.789Z");
        // The driver and passenger entries come from the backend's own maps, so the ride embeds
        // the same data the backend serves for those members.
        ride.add("driver", backend.drivers.get(driver));
        ride.add("passenger", backend.members.get(passenger));
        JsonObject payment = new JsonObject();
        payment.addProperty("suggested_amount", 1200);
        payment.addProperty("paid_amount", 1000);
        payment.addProperty("paid_to_driver", 900);
        payment.addProperty("currency", "EUR");
        ride.add("payment", payment);
        ride.addProperty("from_address", from);
        ride.addProperty("destination_address", "Bastille");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("url", backend.url("rides/" + id + "/feedback_as_passenger/"));
        ride.add("feedback_as_passenger", feedback);
        // Tests edit the returned object after this call (removing fields, adding a rating) and
        // expect the backend to serve those edits.
        backend.rides.put(id, ride);
        return ride;
    }

    @Test
    public void profileShowsTheMemberAndSavesOnlyAValidEmail() {
        MainActivity main = openProfile();
        // The profile shows the email the backend fixture holds for the member.
        assertTrue(AppHost.shows(main, "alice@mail.example"));
        shadowOf(main).clickMenuItem(R.id.menu_item_edit);
        EditText email = (EditText) main.findViewById(R.id.edit_profile_email);
        email.setText("alice.at.example");
        main.findViewById(R.id.profile_save).performClick();
        // An invalid address is rejected on the field itself; the settle then gives any request
        // time to go out, and the log must show no PATCH.
        assertEquals(app.getString(R.string.profile_invalid_email), email.getError().toString());
        AppHost.settle(100);
        assertFalse(backend.log.contains("PATCH /api/members/alice/"));

        // With a valid address the save goes through, the screen returns to HomeFragment, and the
        // backend holds the new email.
        email.setText("alice@new.example");
        main.findViewById(R.id.profile_save).performClick();
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof HomeFragment);
        assertEquals("alice@new.example", backend.members.get("alice").get("email").getAsString());
    }

    @Test
    public void phoneVerificationUpdatesTheNumber() throws Exception {
        // Giving the device a line number lets the SMS check succeed with that number.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+33699999999");
        MainActivity main = openProfile();
        main.findViewById(R.id.edit_profile_phone).performClick();
        // The member is updated and the home screen opens (its next refresh clears the "verified" banner).
        AppHost.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)
                instanceof HomeFragment);
        assertEquals("+33699999999", backend.members.get("alice").get("phone_number").getAsString());
        // The new number must reach both the backend and the locally cached user profile.
        assertEquals("+33699999999", ServiceLocator.getInstance(app).getAuthManager().getUserProfile().getMember()
                .getPhoneNumber());
        // Verification updates the existing member instead of registering a second one.
        assertEquals(1, backend.members.size());
    }

    @Test
    public void phoneVerificationFailuresAreShown() throws Exception {
        // No line number is set in this test, so the first tap hits the SMS failure path and no
        // login request is sent.
        MainActivity main = openProfile();
        // No line on this device: the SMS check fails.
        main.findViewById(R.id.edit_profile_phone).performClick();
        seen(main, app.getString(R.string.sms_verification_failed));
        assertFalse(backend.log.contains("POST /api/login/"));

        // Verified, but the server can't be reached; the message follows the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The second attempt has a line, but the backend is stopped first, so the upload itself
        // fails.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+33699999999");
        backend.stop();
        main.findViewById(R.id.edit_profile_phone).performClick();
        seen(main, app.getString(R.string.phone_number_upload_failed));
        // A new server on port 0 takes the field so tearDown has a running backend to stop.
        backend = new Backend().start(0);
    }

    @Test
    public void logoutAfterConfirmationRestartsAtTheSplash() {
        MainActivity main = openProfile();
        shadowOf(main).clickMenuItem(R.id.menu_item_logout);
        // Logout asks first; the latest dialog must carry the confirmation text before its
        // positive button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_logout_dialog_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(50);
        // Confirming starts the splash activity, finishes the main one and removes the stored
        // token.
        assertEquals(SplashScreenActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("api_token", null));
    }

    @Test
    public void inviteFriendsShowsTheCodeAndSharesIt() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two share targets are installed, one whose package name contains "facebook" and one
        // generic, so the chooser has one of each.
        installApp(share, "com.facebook.katana");
        installApp(share, "com.example.mail");
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        openDrawerItem(main, app.getString(R.string.nav_item_share));
        AppHost.waitUntil(() -> AppHost.shows(main, "Votre code d'invitation : INVITE-ALICE"));
        main.findViewById(R.id.invite_friend_details_link).performClick();
        AppHost.settle(50);
        String details = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(details, details.startsWith("Votre ami reçoit") && details.contains("INVITE-ALICE"));
        main.findViewById(R.id.invite_btn).performClick();
        // The invite button starts a chooser; one target travels as EXTRA_INTENT and the rest as
        // EXTRA_INITIAL_INTENTS, and both are gathered before checking.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<Intent> targets = new ArrayList<>();
        targets.add((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Object initial : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add((Intent) initial);
        }
        assertEquals(2, targets.size());
        for (Intent target : targets) {
            String text = target.getStringExtra(Intent.EXTRA_TEXT);
            // The "facebook" target receives only the share URL, while the other target's text
            // must include the invite code.
            if (target.getComponent().getPackageName().contains("facebook")) {
                assertEquals(app.getString(R.string.url_share_with_friends), text);
            } else {
                assertTrue(text, text.contains("INVITE-ALICE"));
            }
        }
    }

    @Test
    public void forestCountsTreesAndSharesOnFacebook() {
        // Grants INTERNET so the share flow started at the end does not stop on a missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        String[] expected = {app.getString(R.string.my_forest_no_planted_tree), "Vous avez planté 7 arbres",
                app.getString(R.string.my_forest_one_planted_tree)};
        // The counts 0, 7 and 1 cover the no-tree text, the plural text and the one-tree text,
        // each paired with its expected string by index.
        int[] counts = {0, 7, 1};
        MainActivity main = null;
        for (int i = 0; i < counts.length; i++) {
            backend.members.get("alice").addProperty("tree_count", counts[i]);
            // The main screen is reopened for each count, so the forest page reads the tree count
            // just written to the backend.
            main = AppHost.openMainScreen(backend, "alice");
            openDrawerItem(main, app.getString(R.string.nav_item_forest));
            assertTrue(AppHost.screenTexts(main).toString(), AppHost.shows(main, expected[i]));
        }
        // After the loop, main is the screen opened with a count of 1, which the share checks
        // below rely on.
        main.findViewById(R.id.monarbre_matribu_more_info).performClick();
        assertEquals(app.getString(R.string.url_monarbre_matribu_info), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.my_forest_share).performClick();
        // The share is started for a result, so it is read from the for-result queue, not the
        // plain one.
        Intent facebook = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The share content sits in nested bundles; deepString flattens them so one contains check
        // can search everything.
        String content = deepString(facebook.getExtras());
        // Shared with one tree: the text reads right whatever the count.
        assertTrue(content, content.contains("Arbres plantés avec Mapool : 1"));
        assertTrue(content, content.contains(app.getString(R.string.url_share_with_friends)));
    }

    /**
     * Writes every key as key=value followed by a space and recurses into bundle values; order
     * follows the bundle's key set.
     */
    private static String deepString(Bundle bundle) {
        StringBuilder s = new StringBuilder();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            s.append(key).append('=').append(value instanceof Bundle ? deepString((Bundle) value) : value).append(' ');
        }
        return s.toString();
    }

    @Test
    public void helpOpensFaqTermsLicencesMailAndStore() {
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        openDrawerItem(main, app.getString(R.string.nav_item_help));
        // getNextStartedActivity takes the oldest started intent off the queue, so each click is
        // checked straight after it and in order.
        main.findViewById(R.id.help_fragment_faq_textview).performClick();
        assertEquals(app.getString(R.string.url_help_faq), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.help_fragment_cgu_textview).performClick();
        assertEquals(app.getString(R.string.url_help_cgu), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.help_fragment_mail_textview).performClick();
        // The mail link starts a chooser, so the mail intent itself is read from its EXTRA_INTENT.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(app.getString(R.string.help_mail_address), mail.getData().getSchemeSpecificPart());
        main.findViewById(R.id.help_fragment_rate_textview).performClick();
        // The rating link targets the store URL for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // The licence link replaces the main content with a fragment whose WebView loads the
        // bundled HTML asset.
        main.findViewById(R.id.help_fragment_lib_licence_textview).performClick();
        AppHost.settle(50);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        WebView web = find(page.getView());
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Depth-first search returning the first WebView found, or null if the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myRidesListsBothTabs() {
        // The member is a passenger and the new driver takes the member as passenger, so the
        // member appears on both sides of a ride.
        backend.addRegisteredMember("carol", "Carol", "Petit");
        backend.addDriver("bob", "Bob", "Durand", "car", 48.86, 2.34);
        ride("alice", "carol", "Gare de Lyon");
        ride("bob", "alice", "Opéra");
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        openDrawerItem(main, app.getString(R.string.nav_item_rides));
        RideListActivity rides = Robolectric.buildActivity(RideListActivity.class, AppHost.waitForNextActivity())
                .setup().get();
        // Polls until both tabs' lists exist and the second is filled, since the two lists load
        // independently.
        AppHost.waitUntil(() -> lists(rides).size() == 2 && !lists(rides).get(1).isEmpty());
        List<List<String>> lists = lists(rides);
        // The first tab holds the ride the member drove (passenger and start shown), the second
        // the ride they took as a passenger.
        assertEquals(1, lists.get(0).size());
        assertTrue(lists.get(0).get(0), lists.get(0).get(0).contains("Carol") && lists.get(0).get(0).contains("Gare de Lyon"));
        assertEquals(1, lists.get(1).size());
        assertTrue(lists.get(1).get(0), lists.get(1).get(0).contains("Bob") && lists.get(1).get(0).contains("Opéra"));
        // The member is a driver, so the driver rides endpoint must have been called.
        assertTrue(backend.log.contains("GET /api/drivers/alice/rides/"));
    }

    @Test
    public void rideRowReusedForAnotherRideShowsOnlyThatRide() {
        backend.addRegisteredMember("carol", "Carol", "Petit");
        // One ride loses its passenger and the other its payment, so the adapter must handle
        // either field being missing.
        JsonObject withDriverOnly = ride("alice", "carol", "Opéra");
        withDriverOnly.remove("passenger");
        JsonObject unpaid = ride("alice", "carol", "Gare de Lyon");
        unpaid.remove("payment");
        // The adapter is tested directly on rides parsed with the app's own Gson setup, without
        // opening any screen.
        RideListAdapter adapter = new RideListAdapter(app, new ArrayList<>(Arrays.asList(
                ApiGsonFactory.createGson().fromJson(withDriverOnly, Ride.class),
                ApiGsonFactory.createGson().fromJson(unpaid, Ride.class))));
        ListView list = new ListView(app);
        View row = adapter.getView(0, null, list);
        // A ride with no passenger still shows the driver label.
        assertTrue(texts(row).contains(app.getString(R.string.driver)));
        // Reusing ride 0's row as the convert view for ride 1 must give exactly the texts of a
        // fresh row for ride 1, with nothing left over from ride 0.
        assertEquals(texts(adapter.getView(1, null, list)), texts(adapter.getView(1, row, list)));
        // A picture without a size of its own, such as a shape, is shown in the round frame too.
        ((ImageView) row.findViewById(R.id.ride_item_profile_picture)).setImageDrawable(new GradientDrawable());
    }

    @Test
    public void myRidesWithoutRidesSaysSo() {
        // This member is registered but not a driver and has no rides.
        backend.addRegisteredMember("dave", "Dave", "Leroy").addProperty("phone_number", "+33600000004");
        MainActivity main = AppHost.openMainScreen(backend, "dave");
        openDrawerItem(main, app.getString(R.string.nav_item_rides));
        RideListActivity rides = Robolectric.buildActivity(RideListActivity.class, AppHost.waitForNextActivity())
                .setup().get();
        // The empty-list message is awaited first, since the list is filled asynchronously.
        AppHost.waitUntil(() -> AppHost.shows(rides, app.getString(R.string.no_ride)));
        // A member without the driver role gets a single list.
        assertEquals(1, lists(rides).size());
    }

    @Test
    public void myFeedbackListsWhatDriversAndPassengersSaid() {
        backend.addRegisteredMember("carol", "Carol", "Petit");
        backend.addDriver("bob", "Bob", "Durand", "car", 48.86, 2.34);
        // Feedback on the member as a driver is added through the backend helper; feedback on the
        // member as a passenger is written onto the ride's feedback object.
        backend.addDriverFeedback("alice", 5, "Conduite très sûre");
        JsonObject feedback = ride("bob", "alice", "Opéra").getAsJsonObject("feedback_as_passenger");
        feedback.addProperty("rating", 4);
        feedback.addProperty("comment", "Passagère ponctuelle");
        feedback.addProperty("created_at", "2026-03-01T12:50:00.000Z");
        MainActivity main = openProfile();
        shadowOf(main).clickMenuItem(R.id.menu_item_my_feedback);
        FeedbackListActivity list = Robolectric.buildActivity(FeedbackListActivity.class, AppHost.waitForNextActivity())
                .setup().get();
        // Waits until both lists exist and are filled; the first holds feedback given by
        // passengers, the second feedback given by drivers.
        AppHost.waitUntil(() -> lists(list).size() == 2 && !lists(list).get(0).isEmpty() && !lists(list).get(1).isEmpty());
        assertTrue(lists(list).get(0).get(0).contains("Conduite très sûre"));
        assertTrue(lists(list).get(1).get(0).contains("Passagère ponctuelle"));
    }

    @Test
    public void settingsChangeTheApiBaseUrlAndEmptyMeansDefault() {
        MainActivity main = AppHost.openMainScreen(backend, "alice");
        // The settings screen is opened from the drawer entry titled "Dev" and started for a
        // result.
        openDrawerItem(main, "Dev");
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        PreferenceActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        EditTextPreference baseUrl = (EditTextPreference) screen.findPreference(app.getString(R.string.pref_key_api_base_url));
        // Setting the preference changes the API root at once, with "/api/" appended to the base
        // URL.
        baseUrl.setText("http://mapool.example:8080");
        assertEquals("http://mapool.example:8080/api/", ServiceLocator.getInstance(app).getApiUrls().getRootUrl());
        // An empty base URL falls back to the default URL from resources, still with "/api/"
        // appended.
        baseUrl.setText("");
        assertEquals(app.getString(R.string.pref_api_base_url_default) + "/api/",
                ServiceLocator.getInstance(app).getApiUrls().getRootUrl());
    }
}
