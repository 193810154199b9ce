/*
 * Success listener for the device-record PUT. It carries the GCM id that was sent and saves it
 * only after the server accepts it.
 */
package com.ixtalia.mapool.gcm;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.GCMDevice;

// ----------------------- Volley Listeners ------------------------------------
class RegisterSuccessListener implements Response.Listener<GCMDevice> {
    final DeviceRegistrar registrar;
    final String regId;

    RegisterSuccessListener(DeviceRegistrar registrar, String gcmRegId) {
        this.registrar = registrar;
        this.regId = gcmRegId;
    }

    @Override
    public void onResponse(GCMDevice response){
        onRegisterSuccess(response);
    }

    /**
     * The response body is ignored. Saving the id here, only on success, lets the next init skip
     * GCM registration and just check the record.
     */
    public void onRegisterSuccess(GCMDevice response) {
        // Registration on server has been successful; we should store the
        // new device registration ID with the app versionCode,  so it
        // doesn't need to be updated next time
        registrar.storeRegistrationId(registrar.mContext, regId);
    }
}
