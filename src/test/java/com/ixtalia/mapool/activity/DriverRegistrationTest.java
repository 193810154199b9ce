package com.ixtalia.mapool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixtalia.mapool.AppHost;
import com.ixtalia.mapool.CameraApp;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.activity.fragment.RegisterBankAccountFragment;
import com.ixtalia.mapool.activity.fragment.RegisterProfilePictureFragment;
import com.ixtalia.mapool.activity.fragment.RegisterVehicleFragment;
import com.ixtalia.mapool.activity.fragment.SimpleCameraFragment;
import com.ixtalia.mapool.activity.fragment.WaitActivationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

/** J25-J29: a member becomes a driver (licence, photo, vehicle, bank account) and waits for activation. */
@RunWith(RobolectricTestRunner.class)
public class DriverRegistrationTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = AppHost.startBackend();
        // Every test starts from a plain registered member; tests that need a driver record add it
        // over this one.
        backend.addRegisteredMember("rita", "Rita", "Blanc").addProperty("phone_number", "+33600000003");
        // The camera app is installed before any screen opens, so picture steps find an app able
        // to take captures.
        CameraApp.install();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The "become driver" button of the main screen opens the registration at the step the profile is at. */
    private RegisterDriverActivity openRegistration() {
        // Signs the member in and goes through the splash to the main screen, so the step shown
        // depends on the backend's records at that moment.
        MainActivity main = AppHost.startFromSplash(backend, "rita", MainActivity.class).get();
        main.findViewById(R.id.become_driver_button).performClick();
        Intent registration = AppHost.waitForNextActivity();
        assertEquals(RegisterDriverActivity.class.getName(), registration.getComponent().getClassName());
        RegisterDriverActivity activity = Robolectric.buildActivity(RegisterDriverActivity.class, registration)
                .setup().get();
        // A short settle lets the step fragment load and show its first page.
        AppHost.settle(100);
        return activity;
    }

    private static Fragment step(FragmentActivity activity) {
        // Step fragments are placed in android.R.id.content, so this returns whichever step is
        // showing now.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Takes a picture with the camera button in the view: the camera app writes it where the app asked, the crop
     * app (when the app asks for one) writes the cropped picture where asked.
     */
    private void takePicture(Activity activity, View cameraButton) throws Exception {
        // Drains the requests started for result earlier, so the camera's answer reads the capture
        // this click makes and not an older request.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // screens started before
        }
        cameraButton.performClick();
        Uri picture = CameraApp.answerCapture(activity, 800, 600);
        Uri cropped = CameraApp.answerCrop(activity, 800, 600);
        // When a crop was done, the cropped file is the one the app deletes, so that file is the
        // one watched.
        if (cropped != null) {
            picture = cropped;
        }
        // The app deletes the picture it was given once it has kept it, resized.
        File given = new File(picture.getPath());
        // The file disappearing is the only sign that the app has finished with the picture, so
        // the next tap waits for it.
        AppHost.waitUntil(() -> !given.exists());
    }

    /** The camera button of the pager's current page (the page its adapter made the visible one). */
    private static View pageCameraButton(Fragment step) {
        for (Fragment page : step.getChildFragmentManager().getFragments()) {
            // A pager keeps neighbour pages alive as well, so the user-visible hint picks the
            // current page; a page without R.id.button is skipped.
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().findViewById(R.id.button) != null) {
                return page.getView().findViewById(R.id.button);
            }
        }
        throw new AssertionError("no camera on this page");
    }

    private static int page(View pagerHost) {
        // The pager is looked up inside the step's view, so a stale form view still reads its own
        // pager.
        return ((ViewPager) pagerHost.findViewById(R.id.pager)).getCurrentItem();
    }

    private JsonObject driver() {
        return backend.drivers.get("rita");
    }

    @Test
    public void licencePhotoMakesTheMemberADriver() throws Exception {
        RegisterDriverActivity activity = openRegistration();
        View form = step(activity).getView();
        View next = form.findViewById(R.id.register_driver_bt);
        next.performClick();
        // The first step page needs no picture, so one tap moves on to page 1.
        assertEquals(1, page(form));
        next.performClick();
        // Without a licence picture the tap stays on the page and shows the missing-picture toast.
        assertEquals(String.format(app.getString(R.string.register_picture_missing),
                app.getString(R.string.register_license_picture)), ShadowToast.getTextOfLatestToast());
        // Nothing has been sent yet: no PUT to any driver path has reached the backend.
        assertTrue(backend.log.stream().noneMatch(call -> call.startsWith("PUT /api/drivers/")));

        takePicture(activity, pageCameraButton(step(activity)));
        next.performClick();
        AppHost.waitUntil(() -> step(activity) instanceof RegisterProfilePictureFragment);
        // The licence picture is stored, yet the new driver stays inactive.
        assertFalse(driver().get("license_picture").isJsonNull());
        assertFalse(driver().get("is_active").getAsBoolean());
        assertEquals(app.getString(R.string.register_driver_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profilePhotoStepUploadsTheNewPicture() throws Exception {
        backend.addDriver("rita", "Rita", "Blanc", "bike", 48.85, 2.35).add("active_vehicle", null);
        backend.members.get("rita").addProperty("phone_number", "+33600000003");
        driver().addProperty("is_active", false);
        RegisterDriverActivity activity = openRegistration();
        assertTrue(step(activity) instanceof RegisterProfilePictureFragment);
        // The stored picture is read first, so the upload can be seen as a change of that value.
        String before = backend.members.get("rita").get("profile_picture").getAsString();

        takePicture(activity, activity.findViewById(R.id.button));
        activity.findViewById(R.id.register_driver_bt).performClick();
        AppHost.waitUntil(() -> step(activity) instanceof RegisterVehicleFragment);
        assertTrue(backend.log.contains("PATCH /api/members/rita/"));
        assertFalse(before.equals(backend.members.get("rita").get("profile_picture").getAsString()));
    }

    @Test
    public void vehicleIsRegisteredWithItsPhotosThenTheBankAccount() throws Exception {
        backend.addDriver("rita", "Rita", "Blanc", "bike", 48.85, 2.35).add("active_vehicle", null);
        backend.members.get("rita").addProperty("phone_number", "+33600000003");
        RegisterDriverActivity activity = openRegistration();
        assertTrue(step(activity) instanceof RegisterVehicleFragment);
        View form = step(activity).getView();
        View next = form.findViewById(R.id.register_driver_bt);
        ((EditText) form.findViewById(R.id.vehicle_model)).setText("Vespa GTS");
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        // Three taps with the model filled reach the last page, page 3.
        assertEquals(3, page(form));
        // The photos are asked for in their order: the vehicle's first.
        next.performClick();
        // Tapping on page 3 without the photos goes back to page 0 instead of moving on.
        assertEquals(0, page(form));
        ((EditText) form.findViewById(R.id.vehicle_year)).setText("2014");
        // Each pass taps to move one page ahead and then photographs that page, so pages 1 to 3
        // get one photo each.
        for (int i = 1; i <= 3; i++) {
            next.performClick();
            takePicture(activity, pageCameraButton(step(activity)));
        }
        next.performClick();
        AppHost.waitUntil(() -> step(activity) instanceof RegisterBankAccountFragment);
        JsonObject vehicle = driver().getAsJsonObject("active_vehicle");
        assertEquals("Vespa GTS", vehicle.get("vehicle_model").getAsString());
        // The year typed as text is stored as the number 2014, and the vehicle type keeps the
        // "bike" given by addDriver.
        assertEquals(2014, vehicle.get("year").getAsInt());
        assertEquals("bike", vehicle.get("vehicle_type").getAsString());

        // The bank account document is sent, and the registration waits for activation.
        takePicture(activity, activity.findViewById(R.id.button));
        activity.findViewById(R.id.register_driver_bt).performClick();
        AppHost.waitUntil(() -> step(activity) instanceof WaitActivationFragment);
        assertTrue(backend.log.contains("PATCH /api/drivers/rita/"));
        assertFalse(driver().get("bank_account_picture").isJsonNull());
    }

    @Test
    public void driverWaitingForActivationCanTakeTheTestAndUpdateBankAndPhoto() throws Exception {
        backend.addDriver("rita", "Rita", "Blanc", "bike", 48.85, 2.35).addProperty("is_active", false);
        backend.members.get("rita").addProperty("phone_number", "+33600000003");
        RegisterDriverActivity activity = openRegistration();
        assertTrue(step(activity) instanceof WaitActivationFragment);

        activity.findViewById(R.id.pass_online_test_bt).performClick();
        Intent test = AppHost.waitForNextActivity();
        assertEquals(Intent.ACTION_VIEW, test.getAction());
        // The test page opens with the member's name and e-mail as query parameters, the "@"
        // percent-encoded as %40.
        assertEquals("https://www.example.com/test?name=rita&email=rita%40mail.example", test.getDataString());

        activity.findViewById(R.id.update_driver_payment_bt).performClick();
        Intent bank = AppHost.waitForNextActivity();
        assertEquals(UpdateBankAccountActivity.class.getName(), bank.getComponent().getClassName());
        UpdateBankAccountActivity update = Robolectric.buildActivity(UpdateBankAccountActivity.class, bank)
                .setup().get();
        AppHost.settle(100);
        // The bank step, reused for an update, labels its button with the update action.
        assertEquals(app.getString(R.string.action_update),
                ((android.widget.Button) update.findViewById(R.id.register_driver_bt)).getText().toString());
        takePicture(update, update.findViewById(R.id.button));
        update.findViewById(R.id.register_driver_bt).performClick();
        // The update screen closes itself once its upload is done, so finishing is the signal to
        // check the backend.
        AppHost.waitUntil(update::isFinishing);
        assertFalse(driver().get("bank_account_picture").isJsonNull());

        // Without a new photo, the picture update sends nothing and closes.
        activity.findViewById(R.id.update_driver_picture_bt).performClick();
        Intent picture = AppHost.waitForNextActivity();
        assertEquals(UpdateProfilePictureActivity.class.getName(), picture.getComponent().getClassName());
        UpdateProfilePictureActivity updatePicture = Robolectric.buildActivity(UpdateProfilePictureActivity.class,
                picture).setup().get();
        AppHost.settle(100);
        updatePicture.findViewById(R.id.register_driver_bt).performClick();
        // Checked without waiting: with no new photo the screen finishes within the click itself.
        assertTrue(updatePicture.isFinishing());
        // No member PATCH was sent, so the member's stored picture is unchanged.
        assertFalse(backend.log.contains("PATCH /api/members/rita/"));
    }

    @Test
    public void pictureSlotMadeWithoutArgumentsShowsItsCameraButton() {
        // A bare FragmentActivity hosts the fragment, so nothing else gives it arguments.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SimpleCameraFragment slot = new SimpleCameraFragment();
        // commitNow adds the fragment synchronously, so its view exists when the next line reads
        // it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slot).commitNow();
        assertTrue(slot.getView().findViewById(R.id.button).isShown());
    }
}
