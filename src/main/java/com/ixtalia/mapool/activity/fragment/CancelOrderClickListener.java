/*
 * Dialog button handler that delegates order cancellation to the home fragment; it keeps no state
 * besides that fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

class CancelOrderClickListener implements DialogInterface.OnClickListener {
    final HomeFragment homeFragment;

	CancelOrderClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        // Any button routed here cancels the order. The button index is ignored.
        homeFragment.cancelOrder();
    }
}
