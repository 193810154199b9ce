/*
 * Accepts the RideOrder response for a request tied to DriverHomeFragment and drops it. The cast
 * still requires the response to be a RideOrder.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.RideOrder;

class RideOrderNoopListener implements Response.Listener {
          final DriverHomeFragment fragment;
          RideOrderNoopListener(DriverHomeFragment fragment) { this.fragment = fragment; }
          @Override
          public void onResponse(Object response) {
            ignoreRideOrder((RideOrder) response);
          }
          // The response is not used.
          public void ignoreRideOrder(RideOrder rideOrder) { }
        }
