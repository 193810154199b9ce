/*
 * AsyncTask that gets a GCM registration id on a background thread, retrying up to five times with
 * a doubling back-off. On success it calls registerOnServer from that same thread. If no attempt
 * succeeds, it reports the last IOException through the registrar. The returned status text is
 * only logged, on the main thread.
 */
package com.ixtalia.mapool.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterTask extends AsyncTask<Void, Void, String> {

    final DeviceRegistrar registrar;

    RegisterTask(DeviceRegistrar deviceRegistrar) {
        this.registrar = deviceRegistrar;
    }

    @Override
    protected String doInBackground(Void... params) {
        return register(params);
    }

    @Override
    protected void onPostExecute(String msg) {
        logResult(msg);

    }

    protected String register(Void... params) {
        String msg = "";
        String regId = null;
        IOException error = null;
        int retryCount = 0;
        // The sleeps after failures 1 to 4 are 1000, 2000, 4000 and 8000 ms, about 15 s in all.
        // There is no sleep after the fifth failure.
        long backoff = 1000L; // in millis

        if (registrar.gcm == null) {
            registrar.gcm = GoogleCloudMessaging.getInstance(registrar.mContext);
        }
        // Retry a maximum of 5 times
        while (retryCount < 5) {
            retryCount++;
            Log.d(DeviceRegistrar.TAG, "Attempt #" + retryCount + " to register to GCM");
            try {
                // Register to GCM server
                regId = registrar.gcm.register("YOUR_GCM_SENDER_ID");
                error = null;
                Log.d(DeviceRegistrar.TAG, "registration ID=" + regId);

                msg = "Device registered";
                break;
            } catch (IOException ex) {
                // On error, retry with exponential back-off.
                error = ex;
                Log.e(DeviceRegistrar.TAG, "Failed to register on attempt " + retryCount + ":" + error);
                msg = "Error :" + error.getMessage();
                if (retryCount < 5) {
                    // If still within retry limits, sleep for back-off period and retry
                    try {
                        Log.d(DeviceRegistrar.TAG, "Sleeping for " + backoff + " ms before retry");
                        Thread.sleep(backoff);
                    } catch (InterruptedException e) {
                        Log.d(DeviceRegistrar.TAG, "Thread interrupted: abort remaining retries!");
                        // Restores the interrupt flag and stops retrying; the exception from this
                        // attempt is still reported below.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    backoff *= 2;
                }
            }
        }
        // A returned id is sent on to the server. With no id, the last exception, if there is one,
        // goes to the callback.
        if (regId != null) {
            registrar.registerOnServer(regId);
        } else if (error != null) {
            registrar.notifyError(error);
        }
        return msg;
    }

    protected void logResult(String msg) {
        Log.i(DeviceRegistrar.TAG, msg);
    }
}
