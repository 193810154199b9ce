package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HomeErrorListener implements Response.ErrorListener {
    final HomeFragment homeFragment;

	HomeErrorListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
        // Every Volley failure, whatever its cause, shows the same connectivity error.
        homeFragment.showConnectivityError();
    }
}
