package com.ixtalia.mapool.activity.fragment;

/**
 * Callback that receives a login token with its provider name and phone number once entered.
 */
public interface DataEntryListener {
    /**
     * Delivers all three values together in one call.
     */
    void onDataEntered(String token, String provider, String phoneNumber);

}
