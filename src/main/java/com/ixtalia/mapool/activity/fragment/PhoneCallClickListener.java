/*
 * Click handler that asks the member detail fragment to open the dialer for the phone number
 * captured when the listener was created. dialPhone ignores null or empty numbers.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class PhoneCallClickListener implements View.OnClickListener {
    final MemberDetailFragment fragment;
    final String phoneNumber;

    PhoneCallClickListener(MemberDetailFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        fragment.dialPhone(phoneNumber);
    }
}
