/*
 * Which broadcasts arrive depends only on the filter this receiver is registered with, since
 * onReceive ignores both context and intent.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class to listen for GPS status changes
 */
class LocationProvidersReceiver extends BroadcastReceiver {

    /**
     * The fragment that performs the check; fixed at construction.
     */
    final HomeFragment homeFragment;

	LocationProvidersReceiver(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        // Every broadcast received, whatever its action, triggers a GPS re-check.
        homeFragment.checkGpsEnabled();
    }

}
