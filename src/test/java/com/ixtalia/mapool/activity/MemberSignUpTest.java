/*
 * Robolectric tests for member sign-up: the splash routes a member whose sign-up is unfinished to
 * RegisterMemberActivity, where a picture is taken through the camera and crop apps and the
 * details are entered on a second pager page. Each test uses a fresh backend started in setUp and
 * stopped in tearDown. The test then checks what the backend stored, the toasts and the screen
 * that opens next. The second test checks the order of validation: details first, then picture,
 * then the upload.
 */
package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.CameraApp;
import com.ixtalia.mapool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** J05: a signed-in member whose sign-up is not done takes their picture, enters their details and is registered. */
@RunWith(RobolectricTestRunner.class)
public class MemberSignUpTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so a test that stops it must put a started
     * one back here before it ends.
     */
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The member is added before signIn because signing in refers to that username, and
        // CameraApp.install lets takePicture answer the capture and crop requests.
        backend = AppHost.startBackend();
        backend.addMember("bob", "0600000002");
        AppHost.signIn(backend, "bob");
        CameraApp.install();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The splash, started by the launcher, sends the member to the sign-up screen. */
    private RegisterMemberActivity openFromSplash() {
        AppHost.launchSplash();
        Intent next = AppHost.waitForNextActivity();
        // Sign-up is unfinished, so the splash must route here and not to the main screen.
        assertEquals(RegisterMemberActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the intent the splash sent, so it gets the same extras the
        // app passed.
        RegisterMemberActivity activity = Robolectric.buildActivity(RegisterMemberActivity.class, next).setup().get();
        // Gives the activity's background start-up work time to finish before the test touches its
        // views.
        AppHost.settle(100);
        return activity;
    }

    /**
     * The member takes a picture: the camera app writes it where the app asked, then the crop app writes the
     * cropped picture where asked; the app keeps it, resized, as the sign-up picture.
     */
    private File takePicture(RegisterMemberActivity activity) throws Exception {
        activity.findViewById(R.id.button).performClick();
        // Captures a 1600x1200 picture, which the crop app then returns as a 1200x1200 square.
        CameraApp.answerCapture(activity, 1600, 1200);
        File cropped = new File(CameraApp.answerCrop(activity, 1200, 1200).getPath());

        // Without this, a later waitForNextActivity would return the camera or crop intent instead
        // of the next app screen.
        shadowOf(app).clearNextStartedActivities(); // the camera and crop apps: answered
        // The resized picture is kept, and the cropped one dropped.
        AppHost.waitUntil(() -> !cropped.exists());
        return new File(app.getCacheDir(), "Pictures/member_picture.jpg");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The member picks a birth date in the date picker that the birthday field opens. */
    private static void pickBirthDate(Activity activity, int year, int month, int day) {
        activity.findViewById(R.id.add_profile_birthday_edittext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so callers pass 2 for March.
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued date-set callback so the birthday field is filled before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(RegisterMemberActivity activity) {
        activity.findViewById(R.id.register_driver_bt).performClick();
        // Lets the validation and any network call finish before the caller inspects toasts or the
        // pager.
        AppHost.settle(50);
    }

    /**
     * Page 0 holds the picture and page 1 holds the details form.
     */
    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void pictureAndDetailsRegisterTheMemberAndOpenTheMainScreen() throws Exception {
        RegisterMemberActivity activity = openFromSplash();
        File picture = takePicture(activity);

        // On page 0 the same button only moves the pager to the details page; it does not submit.
        activity.findViewById(R.id.register_driver_bt).performClick();
        assertEquals(1, page(activity));
        type(activity, R.id.add_profile_firstname_edittext, "Bob");
        type(activity, R.id.add_profile_lastname_edittext, "Durand");
        pickBirthDate(activity, 1990, 2, 14);
        type(activity, R.id.add_profile_email_edittext, "bob@mail.example");
        activity.findViewById(R.id.register_driver_bt).performClick();

        // The main screen is opened and sign-up finished only after the backend accepts the
        // update.
        assertEquals(MainActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.register_member_done), ShadowToast.getTextOfLatestToast());
        JsonObject member = backend.members.get("bob");
        assertEquals("Bob", member.get("first_name").getAsString());
        assertEquals("Durand", member.get("last_name").getAsString());
        // The picker got (1990, 2, 14), and the zero-based month 2 is stored as March:
        // "1990-03-14".
        assertEquals("1990-03-14", member.get("birth_date").getAsString());
        // No gender is entered, so "male" is the value the form sends by default.
        assertEquals("male", member.get("gender").getAsString());
        assertEquals("bob@mail.example", member.get("email").getAsString());
        String pictureUrl = member.get("profile_picture").getAsString();
        // "/media/" is 7 characters long, so the key is the URL's tail after it; the uploaded
        // bytes must equal the resized file kept in the cache.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                backend.media.get(pictureUrl.substring(pictureUrl.indexOf("/media/") + 7)));

        // Sign-up is done: the next start opens the main screen.
        AppHost.launchSplash();
        assertEquals(MainActivity.class.getName(), AppHost.waitForNextActivity().getComponent().getClassName());
    }

    @Test
    public void submitChecksTheDetailsThenThePictureAndReportsAFailedUpload() throws Exception {
        RegisterMemberActivity activity = openFromSplash();
        // Moves to the details page without taking a picture, so the picture check can be reached
        // later.
        activity.findViewById(R.id.register_driver_bt).performClick();
        String missing = app.getString(R.string.register_data_missing);

        submit(activity);
        // With every field empty, all four hints are listed in form order, joined by ", ", in the
        // one toast.
        assertEquals(String.format(missing, String.join(", ", app.getString(R.string.profile_firstname_hint),
                app.getString(R.string.profile_lastname_hint), app.getString(R.string.profile_birthday_hint),
                app.getString(R.string.profile_email_hint))), ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(activity));

        type(activity, R.id.add_profile_firstname_edittext, "Bob");
        type(activity, R.id.add_profile_lastname_edittext, "Durand");
        pickBirthDate(activity, 1990, 2, 14);
        // An email of this form counts as not filled in, so it alone is named in the next toast.
        type(activity, R.id.add_profile_email_edittext, "bob@mail");
        submit(activity);
        assertEquals(String.format(missing, app.getString(R.string.profile_email_hint)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(activity));

        type(activity, R.id.add_profile_email_edittext, "bob@mail.example");
        submit(activity);
        // The picture is checked only after the details pass; the pager returns to page 0 and no
        // PATCH reaches the backend.
        assertEquals(app.getString(R.string.register_profile_picture_missing, "member_picture"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(activity));
        assertFalse(backend.log.contains("PATCH /api/members/bob/"));

        takePicture(activity);
        activity.findViewById(R.id.register_driver_bt).performClick();
        // The backend is stopped only after the picture and page change, so the failure comes from
        // the upload itself.
        backend.stop();
        submit(activity);
        AppHost.waitUntil(() -> app.getString(R.string.register_member_failed).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress dialog is dismissed and the activity stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A started backend is needed here because tearDown stops this field.
        backend = new Backend().start(0);
    }
}
