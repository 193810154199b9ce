/*
 * Volley success listener for the GET that DeviceRegistrar sends when a registration id is already
 * saved locally. A response means the server already holds a record for this device id, so it only
 * logs. Nothing is saved and the registration callback is not called.
 */
package com.ixtalia.mapool.gcm;

import android.util.Log;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.GCMDevice;

class AlreadyStoredListener implements Response.Listener<GCMDevice> {
    final DeviceRegistrar registrar;
    final String deviceId;
    AlreadyStoredListener(DeviceRegistrar registrar, String deviceId){
        this.registrar = registrar;
        this.deviceId = deviceId;
    }

    @Override
    public void onResponse(GCMDevice response){
        onAlreadyStored(response);
    }

    public void onAlreadyStored(GCMDevice response){
        // TODO: Check if we need to update a GCMDevice? (name, active, registration_id)
        Log.d(DeviceRegistrar.TAG, "Device " + deviceId + " already stored on server");
    }
}
