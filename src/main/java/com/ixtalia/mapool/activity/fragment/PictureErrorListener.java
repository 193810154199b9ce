/*
 * Volley error callback for the profile-picture request. It passes the VolleyError to
 * RegisterProfilePictureFragment.onRegistrationError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PictureErrorListener implements Response.ErrorListener {

    final RegisterProfilePictureFragment fragment;

    PictureErrorListener(RegisterProfilePictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onRegistrationError(error);
    }
}
