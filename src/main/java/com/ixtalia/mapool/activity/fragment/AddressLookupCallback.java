/*
 * Receives the result of an address lookup and hands it to the home fragment for display.
 */
package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.address.AddressCallback;

class AddressLookupCallback implements AddressCallback {
    /**
     * The fragment that owns the address text; fixed at construction.
     */
    final HomeFragment homeFragment;

	AddressLookupCallback(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onAddressResolved(String result) {
        // The resolved address string goes straight into the fragment's address text.
        homeFragment.setAddressText(result);
    }
}
