package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

class HomeDialogClickListener implements DialogInterface.OnClickListener {
    final HomeFragment homeFragment;

	HomeDialogClickListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
        // Any button routed here cancels the order. The button index is ignored.
        homeFragment.cancelOrder();
    }
}
