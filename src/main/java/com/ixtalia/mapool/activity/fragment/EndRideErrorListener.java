/*
 * Volley error callback for the end-ride request. It reports the failure to RideInProgressFragment
 * together with the ride URL captured when the request was built.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EndRideErrorListener implements Response.ErrorListener {

    final RideInProgressFragment fragment;
    /**
     * Fixed at construction, so each failure is reported against the ride whose end request was
     * sent, even if the fragment has moved on to another ride.
     */
    final String rideUrl;

    EndRideErrorListener(RideInProgressFragment fragment, String rideUrl) {
        this.fragment = fragment;
        this.rideUrl = rideUrl;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onEndRideFailed(rideUrl, error);
    }
}
