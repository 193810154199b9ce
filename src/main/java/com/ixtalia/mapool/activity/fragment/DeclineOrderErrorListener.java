/*
 * Volley error callback for a driver's decline request. It is built like AcceptOrderErrorListener
 * but routes to onDeclineError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.api.mapping.RideOrder;

class DeclineOrderErrorListener implements Response.ErrorListener {
        final DriverHomeFragment fragment;
        /**
         * Set once at construction and never reassigned.
         */
        final RideOrder rideOrder;
        DeclineOrderErrorListener(DriverHomeFragment fragment, RideOrder rideOrder) {
          this.fragment = fragment;
          this.rideOrder = rideOrder;
        }
        @Override
        public void onErrorResponse(VolleyError error) {
          // Reports a decline failure together with the order captured when the request was made.
          fragment.onDeclineError(rideOrder, error);
        }
      }
