/*
 * Runs the app's start as a single Robolectric test, following the app from its launcher activity
 * through each screen it opens. Each round idles the main looper for 3 seconds, hands the
 * backend's queued pushes to the app, and then builds the next started activity. The loop ends
 * when no further activity is started, or when the next one has no component to build. The last
 * activity's state, texts and a rendered picture are then written out, with the backend's call
 * log.
 */
package com.ixtalia.mapool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixtalia.mapool.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start (see README): runs the launcher activity as Android would, against the backend replacement, starts
 * each activity the app asks for, and prints where the app settled and what its screen shows; saves a picture of
 * the window to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = AppHost.startBackend();
        // setClass names SplashScreenActivity explicitly, so the launcher intent carries a
        // component just as the real launcher's does.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        while (true) {
            // Three seconds lets network answers and delayed main-thread work finish before the
            // test looks for the next screen.
            AppHost.settle(3000);
            // What the backend pushed to the members whose device this is, handed over as Play services would.
            for (String member : backend.deviceMembers()) {
                // Pushes are delivered before the next screen is read, so an activity that a push
                // opens is caught on this same round.
                PushHost.deliver(backend, member);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent, such as a view request for another app, has no component and so
            // ends the walk; the last built activity stays the one that is reported.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("backend calls: " + backend.log);
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("title: " + activity.getTitle());
        for (String text : AppHost.screenTexts(activity)) {
            System.out.println("text: " + text);
        }
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the size at least one pixel each way, since createBitmap rejects a
        // zero width or height in a window not yet measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the picture to be written.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start-screen.png");
        backend.stop();
    }
}
