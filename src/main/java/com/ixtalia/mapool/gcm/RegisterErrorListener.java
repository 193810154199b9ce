/*
 * Error listener for the PUT that creates or updates the device record. It logs the failure and
 * forwards the error to the registration callback, and no id is saved.
 */
package com.ixtalia.mapool.gcm;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterErrorListener implements Response.ErrorListener {
    final DeviceRegistrar registrar;
    RegisterErrorListener(DeviceRegistrar registrar){
        this.registrar = registrar;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(DeviceRegistrar.TAG, "Failed to create GCMDevice: " + error);
        registrar.notifyVolleyError(error);
    }
}
