package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class HomeErrorHandler implements Response.ErrorListener {
    final HomeFragment homeFragment;

	HomeErrorHandler(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
        // Unlike the other error listeners, this one passes the VolleyError itself on.
        homeFragment.onCancelError(volleyError);
    }
}
