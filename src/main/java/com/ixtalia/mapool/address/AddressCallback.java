/*
 * Callback contract through which a resolved address string is handed back.
 */
package com.ixtalia.mapool.address;

public interface AddressCallback {

    public void onAddressResolved(String address);
}
