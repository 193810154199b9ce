package com.ixtalia.mapool.activity.fragment;

/**
 * Callback that receives a phone number with first and last name once entered.
 */
public interface DataEntryListener {
    /**
     * Delivers all three values together in one call.
     */
    void onDataEntered(String phoneNumber, String firstName, String lastName);

}
