/*
 * Volley success callback for the driver save request. The returned Driver goes through
 * handleDriver to RegisterDriverFragment.onDriverSaved, so tests can call handleDriver without a
 * network response.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Driver;

class DriverResponse implements Response.Listener<Driver> {

    final RegisterDriverFragment fragment;

    DriverResponse(RegisterDriverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Driver response) {
        handleDriver(response);
    }

    public void handleDriver(Driver driver) {
        fragment.onDriverSaved(driver);
    }
}
