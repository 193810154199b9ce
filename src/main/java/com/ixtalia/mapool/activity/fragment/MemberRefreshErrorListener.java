/*
 * Volley error callback for the profile refresh request, the counterpart of
 * MemberRefreshResponseListener; the error is passed on unchanged.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs a profile refresh failure through the fragment. No UI is reset.
 */
class MemberRefreshErrorListener implements Response.ErrorListener {
    final MyProfileFragment fragment;

    MemberRefreshErrorListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.logRefreshError(error);
    }
}
