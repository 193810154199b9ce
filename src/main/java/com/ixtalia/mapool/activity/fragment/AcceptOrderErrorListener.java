package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.RideOrder;

class AcceptOrderErrorListener implements com.android.volley.Response.ErrorListener {
      final DriverHomeFragment fragment;
      final RideOrder rideOrder;
      AcceptOrderErrorListener(DriverHomeFragment fragment, RideOrder rideOrder) {
        this.fragment = fragment;
        this.rideOrder = rideOrder;
      }
      @Override
      public void onErrorResponse(com.android.volley.VolleyError error) {
        // The order captured at request time is passed with the error, so the fragment knows which
        // accept failed.
        fragment.onAcceptError(rideOrder, error);
      }
    }
