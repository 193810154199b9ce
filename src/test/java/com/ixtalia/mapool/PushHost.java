/*
 * Feeds backend pushes to the app as GCM messages and runs what the app's receiver starts in
 * response. deliver(backend, user) drains that member's queue and passes each data map to
 * deliver(map), which builds the RECEIVE intent and hands it to send(). send() grants the sender
 * permission, broadcasts the intent in order, idles the main looper so the receiver runs, and then
 * runs the started services one at a time. Each GcmIntentService finishes, including its
 * background work, before the next queued service is run.
 */
package com.ixtalia.mapool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixtalia.mapool.gcm.GcmIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * The host's part for push: hands what the backend replacement would push to a member's device to the app as Play
 * services delivers a GCM message (the ordered RECEIVE broadcast that the manifest's GcmBroadcastReceiver takes; the
 * tests' Robolectric reads the app's manifest and registers its receivers), then runs the service that the receiver
 * started as Android would (create, start command, its work, stop), and runs the main looper.
 */
public final class PushHost {
    private PushHost() {
    }

    /** Delivers every message queued for the member; returns how many. */
    public static int deliver(Backend backend, String username) {
        // takePushes empties the member's queue, so a second call delivers only the pushes that
        // arrived since.
        int count = 0;
        for (Backend.Push push : backend.takePushes(username)) {
            deliver(push.data);
            count++;
        }
        return count;
    }

    /** Delivers one GCM intent with these data keys (a "message_type" key of its own stays as given). */
    public static void deliver(Map<String, String> data) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package are both the app's package, which addresses the broadcast to
        // the app's own receiver only.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // "message_type" is set first, so an entry of the same name in the data then overwrites
        // it.
        intent.putExtra("message_type", "gcm");
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        send(intent);
    }

    /** Sends a GCM intent (RECEIVE, or REGISTRATION with a new "registration_id") as Play services does. */
    public static void send(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The sender is Play services, which holds the permission the receiver asks of its senders.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendOrderedBroadcast(intent, null);
        // Idling runs the receiver's onReceive, which starts the service that is collected next.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
    }

    /**
     * Runs the GcmIntentService that the receiver started as Android would: create, start command, its work on the
     * service's own thread, stop. Other services started meanwhile stay recorded as started.
     */
    private static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> others = new ArrayList<>();
        Intent started;
        // getNextStartedService removes each entry, so other services are kept aside and started
        // again only after the loop; re-starting them inside it would make the loop take them over
        // and over.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() == null
                    || !GcmIntentService.class.getName().equals(started.getComponent().getClassName())) {
                others.add(started);
                continue;
            }
            ServiceController<GcmIntentService> controller = Robolectric.buildService(GcmIntentService.class, started)
                    .create().startCommand(0, 1);
            // The service stops itself only after the work on its own thread ends, so waiting for
            // that stop makes sure the message has been fully handled.
            AppHost.waitUntil(() -> shadowOf(controller.get()).isStoppedBySelf());
            controller.destroy();
            // Idling after destroy runs any main-thread work the service posted, such as starting
            // activities or sending broadcasts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent other : others) {
            app.startService(other);
        }
    }
}
