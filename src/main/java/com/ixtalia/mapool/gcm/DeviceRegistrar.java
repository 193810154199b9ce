/*
 * Keeps this app's push registration in step with the server. init reads the saved registration
 * id. If there is none, or it was saved under another app version code, RegisterTask gets one from
 * GCM and calls registerOnServer, and the PUT's success listener then saves the id with the
 * current version code. With a valid saved id, init only sends a GET for the device's record and
 * falls back to registerOnServer on a 404. A stable device id, kept in the same preferences file,
 * forms part of both request URLs, and failures reach the optional RegistrationCallback.
 */
package com.ixtalia.mapool.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.GCMDevice;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.volley.GsonRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceRegistrar {

    static final String TAG = DeviceRegistrar.class.getSimpleName();

    Context mContext;
    /**
     * Set by init, or by RegisterTask if it is still null, before any GCM call.
     */
    GoogleCloudMessaging gcm;
    RequestQueue requestQueue;
    ApiUrls apiUrls;
    private AuthManager authManager;
    /**
     * Optional; with no callback set, failures are only logged.
     */
    RegistrationCallback callback;

    public DeviceRegistrar(Context context) {
        mContext = context;
        ServiceLocator serviceLocator = ServiceLocator.getInstance(mContext);
        this.requestQueue = serviceLocator.getRequestQueue();
        this.apiUrls = serviceLocator.getApiUrls();
        this.authManager = serviceLocator.getAuthManager();
    }

    public void setCallback(RegistrationCallback callback) {
        this.callback = callback;
    }

    /**
     * Errors raised synchronously in here, such as a missing user profile, reach only a callback
     * set beforehand. A saved id from an older app version reads as empty, so an upgrade triggers
     * a fresh GCM registration.
     */
    public void init() {
        gcm = GoogleCloudMessaging.getInstance(mContext);
        String regId = getRegistrationId(mContext);

        if (regId.isEmpty()) {
            registerInBackground();
        } else {
            Log.d(TAG, "Device already register with id: " + regId);
            checkRegisteredOnServer(regId);
        }

    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    final void storeRegistrationId(Context context, String regId) {
        // The version code is saved beside the id so getRegistrationId can tell when the id
        // predates an upgrade; commit writes synchronously before returning.
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Get registration ID from persistent storage
     *
     * @param context
     * @return Registration ID or empty String if it was not found
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Generate an identifier that should be stable for a given device
     */
    private String getDeviceId() {
        // Generated once and cached under device_id, so every launch builds the same server URL
        // and reaches the same record. A random UUID is used only when ANDROID_ID is null.
        final SharedPreferences prefs = getPreferences(mContext);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            // Use the ANDROID_ID, or a random UUID when it is not available
            id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("device_id", id);
            edit.commit();
        }
        return id;
    }

    private SharedPreferences getPreferences(Context context) {
        return mContext.getSharedPreferences(DeviceRegistrar.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p/>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // Moves the blocking GCM call off the calling thread; RegisterTask ignores the three null
        // arguments.
        new RegisterTask(this).execute(null, null, null);
    }

    /**
     * Called by RegisterTask with the last exception once all its attempts have failed.
     */
    void notifyError(IOException ex) {
        if (callback != null) {
            callback.onError(ex);
        }
    }

    /**
     * May receive null, which the two server methods below pass when there is no user profile.
     */
    final void notifyVolleyError(VolleyError error) {
        if (callback != null) {
            callback.onVolleyError(error);
        }
    }

    /**
     * Prefixes the manufacturer unless the model already contains it. For example, Maker with Z1
     * gives "Maker Z1", and Maker with "Maker Z1" also gives "Maker Z1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (manufacturer != null && !model.contains(manufacturer)) {
            return manufacturer + " " + model;
        }
        return model;
    }

    /**
     * Creates or updates the server record with a PUT to the user's device URL for this device id,
     * sending the GCM id, an active flag and a display name. The success listener then saves the
     * GCM id locally. Callers are init's 404 path, RegisterTask's background thread and
     * GcmBroadcastReceiver.
     */
    protected void registerOnServer(final String gcmRegId) {
        // Get the gcmDevice url: the device id is added to it
        String deviceId = getDeviceId();

        UserProfile user = authManager.getUserProfile();
        // With no user profile no URL can be built, so the callback gets a null error and no id is
        // saved.
        if (user == null) {
            Log.e(TAG, "Can not create GCMDevice on server (UserProfile is null)");
            notifyVolleyError(null);
        } else {
            // The per-user device path is made absolute by apiUrls before the request is built.
            String url = user.getApiUrls().getGcmDeviceUrl(deviceId);
            url = apiUrls.buildApiUrl(url);
            Map<String, String> params = new HashMap<String, String>();
            params.put("registration_id", gcmRegId);
            // Notice that device id was already in url so we don't provide it here
            params.put("is_active", ApiFormatUtils.toBooleanString(true));
            params.put("name", getDeviceName());
            GsonRequest<GCMDevice> request = new GsonRequest<GCMDevice>(Request.Method.PUT, url,
                    authManager.getAuthHeaders(), params, GCMDevice.class,
                    new RegisterSuccessListener(this, gcmRegId),
                    new RegisterErrorListener(this));
            requestQueue.add(request);
        }
    }

    /**
     * Sends a GET for this device's record. AlreadyStoredListener handles success, and
     * CheckErrorListener turns a 404 into registerOnServer with the same GCM id.
     */
    private void checkRegisteredOnServer(String gcmRegId) {
        // Check if there is an existing GCMDevice for this device
        // For we ask for an object matching the deviceId
        final String deviceId = getDeviceId();
        UserProfile user = authManager.getUserProfile();
        if (user == null) {
            Log.e(TAG, "Can not check GCMDevice on server (UserProfile is null)");
            notifyVolleyError(null);
        } else {
            String url = user.getApiUrls().getGcmDeviceUrl(deviceId);
            url = apiUrls.buildApiUrl(url);
            GsonRequest<GCMDevice> request = new GsonRequest<GCMDevice>(Request.Method.GET, url,
                    authManager.getAuthHeaders(), null, GCMDevice.class,
                    new AlreadyStoredListener(this, deviceId),
                    new CheckErrorListener(this, deviceId, gcmRegId));
            requestQueue.add(request);
        }
    }

}
