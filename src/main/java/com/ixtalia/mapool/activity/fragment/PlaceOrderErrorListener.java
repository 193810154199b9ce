/*
 * Volley error callback for placing a ride order. The error object is not read, so every failure
 * shows the same message.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PlaceOrderErrorListener implements Response.ErrorListener {
    final HomeFragment homeFragment;

	PlaceOrderErrorListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        // On any Volley failure, shows the connectivity message and dismisses the progress dialog
        // if one exists.
        homeFragment.showErrorMessage(homeFragment.connectivityErrorText);
        // progressDialog is null when none was shown, hence the check.
        if (homeFragment.progressDialog != null)
            homeFragment.progressDialog.dismiss();
    }
}
