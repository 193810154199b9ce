/*
 * Stands in for the device's camera and crop apps in the tests, which install and answer requests
 * in a fixed order. install() must run before the app checks for a camera, so that an implicit
 * capture intent resolves to an activity. Once the app has started a capture for result,
 * answerCapture takes that request from the activity's shadow, writes a JPEG where it asked, and
 * delivers RESULT_OK. answerCrop then does the same for a crop request if the app made one. Each
 * answer consumes the pending request, so a request already taken elsewhere is not seen here.
 */
package com.ixtalia.mapool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera's part in tests: a device with a camera and a camera app, and the camera and crop apps' answers to the
 * app's requests (a JPEG written where the app asked, then RESULT_OK).
 */
public final class CameraApp {
    private CameraApp() {
    }

    /** Gives the device a camera, and a camera app that takes pictures (ACTION_IMAGE_CAPTURE). */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // A made-up component is enough: the package manager only needs an activity that matches
        // the capture intent.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity carry CATEGORY_DEFAULT, so the filter must list
        // it for the intent to resolve.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /**
     * The camera app answers the capture the activity asked for: writes a picture of this size at the intent's
     * EXTRA_OUTPUT and returns RESULT_OK. Where the picture is.
     */
    public static Uri answerCapture(Activity activity, int width, int height) throws IOException {
        // Takes, and removes, the next request the activity started for result, which must be the
        // capture; earlier requests have to be drained first.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri picture = (Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(picture, width, height);
        // Replies to the same intent, so the activity receives the request code that it used for
        // the capture.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return picture;
    }

    /**
     * The crop app answers the crop the activity asked for, if it asked for one: writes a picture of this size at the
     * intent's "output" and returns RESULT_OK. Where the cropped picture is, or null when no crop was asked for.
     */
    public static Uri answerCrop(Activity activity, int width, int height) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // No pending request means the app went on without a crop, and null tells the caller to
        // keep the captured picture.
        if (crop == null) {
            return null;
        }
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop target is read from the "output" extra, not from EXTRA_OUTPUT as for the
        // capture.
        Uri cropped = (Uri) crop.intent.getParcelableExtra("output");
        writePicture(cropped, width, height);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return cropped;
    }

    private static void writePicture(Uri uri, int width, int height) throws IOException {
        // The Uri's path is used as a file path, so this only works when the app hands out file
        // URIs that point to a writable location.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            // A blank ARGB bitmap of the asked size, compressed as JPEG at quality 90, gives the
            // app a real image to decode and resize.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
