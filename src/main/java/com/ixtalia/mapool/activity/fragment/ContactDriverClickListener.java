/*
 * Click handler on the driver detail screen that asks the fragment to contact the driver.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

/**
 * On every click, the clicked view is passed along with the phone number fixed at construction.
 */
class ContactDriverClickListener implements View.OnClickListener {
    final DriverDetailFragment fragment;
    /**
     * Captured once, so a changed number needs a new listener.
     */
    final String phoneNumber;
    ContactDriverClickListener(DriverDetailFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }
    @Override
    public void onClick(View v) {
        fragment.contactDriver(v, phoneNumber);
    }
}
