/*
 * Receives GCM intents and hands every one to GcmIntentService under a wake lock, which the
 * service releases when it is done. When an intent carries a non-empty registration_id extra, that
 * id is first sent to the server through a new DeviceRegistrar. Its success listener then saves
 * the id with the current version code, so later init calls only check the record.
 */
package com.ixtalia.mapool.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String registrationId = null;

        if (intent != null) {
            // A refreshed registration id arrives in the "registration_id" extra
            registrationId = intent.getStringExtra("registration_id");
        }

        if (registrationId != null && !registrationId.isEmpty()) {
            // Create request to store new regId on the server
            Log.i(TAG, " Received registration_id in GcmBroadcastReceiver");
            new DeviceRegistrar(context).registerOnServer(registrationId);
        }

        // Explicitly specify that GcmIntentService will handle the intent.
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName())));
        // Marks the broadcast as handled after the service has been started.
        setResultCode(Activity.RESULT_OK);
    }

}
