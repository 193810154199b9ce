/*
 * Volley error callback for starting a ride on the pick-up screen. The error goes to the fragment
 * unchanged, and no UI work is done here.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Passes a ride start failure to the pick-up fragment.
 */
class StartRideErrorListener implements Response.ErrorListener {
    final PassengerPickUpFragment fragment;

    StartRideErrorListener(PassengerPickUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onStartRideError(error);
    }
}
