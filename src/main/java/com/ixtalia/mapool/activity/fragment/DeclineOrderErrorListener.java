package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.RideOrder;

class DeclineOrderErrorListener implements com.android.volley.Response.ErrorListener {
        final DriverHomeFragment fragment;
        final RideOrder rideOrder;
        DeclineOrderErrorListener(DriverHomeFragment fragment, RideOrder rideOrder) {
          this.fragment = fragment;
          this.rideOrder = rideOrder;
        }
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
          // Reports a decline failure together with the order captured when the request was made.
          fragment.onDeclineError(rideOrder, error);
        }
      }
