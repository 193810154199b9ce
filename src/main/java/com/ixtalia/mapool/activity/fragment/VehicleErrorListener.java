/*
 * Volley error callback for the vehicle registration request. It passes the VolleyError to
 * RegisterVehicleFragment.onRegistrationError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VehicleErrorListener implements Response.ErrorListener {

    final RegisterVehicleFragment fragment;

    VehicleErrorListener(RegisterVehicleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onRegistrationError(error);
    }
}
