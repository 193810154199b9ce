/*
 * Volley error callback for an order cancellation request, routed to HomeFragment.onCancelError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CancelOrderErrorListener implements Response.ErrorListener {
    /**
     * The fragment that receives the failure; fixed at construction.
     */
    final HomeFragment homeFragment;

	CancelOrderErrorListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        // Unlike the other error listeners, this one passes the VolleyError itself on.
        homeFragment.onCancelError(error);
    }
}
