/*
 * Receives registration failures: onError for GCM IOExceptions, and onVolleyError for server
 * requests, whose argument may be null.
 */
package com.ixtalia.mapool.gcm;

import com.android.volley.VolleyError;

import java.io.IOException;

public interface RegistrationCallback {

    public void onError(IOException ex);
    public void onVolleyError(VolleyError error);
}
