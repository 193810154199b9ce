/*
 * Volley error listener for that same existence check. It holds the device id for logging and the
 * saved GCM registration id, so that a missing server record can be created with it.
 */
package com.ixtalia.mapool.gcm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CheckErrorListener implements Response.ErrorListener {
    final DeviceRegistrar registrar;
    final String deviceId;
    final String regId;

    CheckErrorListener(DeviceRegistrar registrar, String deviceId, String gcmRegId){
        this.registrar = registrar;
        this.deviceId = deviceId;
        this.regId = gcmRegId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only an HTTP 404 counts as a missing record and leads to a PUT through registerOnServer.
        // A null error, a failure with no network response, or any other status goes to the
        // registration callback instead.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
            Log.e(DeviceRegistrar.TAG, "Device " + deviceId + " not on server, creating it");
            registrar.registerOnServer(regId);
        } else {
            Log.e(DeviceRegistrar.TAG, "Failed to check GCMDevice is created: " + error);
            registrar.notifyVolleyError(error);
        }
    }
}
