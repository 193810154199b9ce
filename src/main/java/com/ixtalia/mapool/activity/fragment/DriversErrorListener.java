/*
 * Volley error callback for the drivers request on the home screen. The error object is not read,
 * so no detail of the failure reaches the fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DriversErrorListener implements Response.ErrorListener {
    final HomeFragment homeFragment;

	DriversErrorListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        // Every Volley failure, whatever its cause, shows the same connectivity error.
        homeFragment.showConnectivityError();
    }
}
