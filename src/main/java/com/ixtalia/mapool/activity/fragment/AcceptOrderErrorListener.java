/*
 * Volley error callback for a driver's accept request. Because it is tied to one order, each
 * accept request needs its own instance.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.api.mapping.RideOrder;

class AcceptOrderErrorListener implements Response.ErrorListener {
      final DriverHomeFragment fragment;
      /**
       * Set once at construction and never reassigned.
       */
      final RideOrder rideOrder;
      AcceptOrderErrorListener(DriverHomeFragment fragment, RideOrder rideOrder) {
        this.fragment = fragment;
        this.rideOrder = rideOrder;
      }
      @Override
      public void onErrorResponse(VolleyError error) {
        // The order captured at request time is passed with the error, so the fragment knows which
        // accept failed.
        fragment.onAcceptError(rideOrder, error);
      }
    }
