/*
 * Volley error callback for PassengerPickUpActivity. Unlike the driver-arriving cancel error
 * listener, it only reports the error and takes no further step.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Sends every Volley error to onCancelError.
 */
class PassengerPickUpCancelErrorListener implements Response.ErrorListener {
    final PassengerPickUpActivity passengerPickUpActivity;
    PassengerPickUpCancelErrorListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        passengerPickUpActivity.onCancelError(error);
    }
}
