/*
 * Volley error callback for the driver registration request. It passes the VolleyError to
 * RegisterDriverFragment.onRegistrationError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RegisterDriverErrorListener implements Response.ErrorListener {

    final RegisterDriverFragment fragment;

    RegisterDriverErrorListener(RegisterDriverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onRegistrationError(error);
    }
}
