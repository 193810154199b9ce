/*
 * Broadcast receiver that routes order-declined and order-accepted actions to HomeFragment,
 * passing along the "url" extra; any other action is ignored.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Class to listen for ride orders being accepted or declined
 */
class OrderActionReceiver extends BroadcastReceiver {

    final HomeFragment homeFragment;

	OrderActionReceiver(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // The intent must carry extras and an action, since both are dereferenced here without
        // null checks.
        String url = bundle.getString("url");
        if (action.equals("com.ixtalia.mapool.action.ORDER_DECLINED"))
            homeFragment.onOrderDeclined(url);
        else if (action.equals("com.ixtalia.mapool.action.ORDER_ACCEPTED"))
            homeFragment.onOrderAccepted(url);
    }

}
