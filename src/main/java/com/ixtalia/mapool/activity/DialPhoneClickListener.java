/*
 * Opens the phone dialer with a stored number when the view is clicked. A null or empty number
 * makes the click do nothing.
 */
package com.ixtalia.mapool.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class DialPhoneClickListener implements View.OnClickListener {
    final DriverArrivingActivity driverArrivingActivity;
    final String phoneNumber;

    DialPhoneClickListener(DriverArrivingActivity driverArrivingActivity, String phoneNumber) {
        this.driverArrivingActivity = driverArrivingActivity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Surrounding whitespace is trimmed, so " 0612 " becomes "tel:0612". ACTION_DIAL fills
            // in the dialer rather than placing the call.
            String url = "tel:" + phoneNumber.trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            driverArrivingActivity.startActivity(intent);
        }
    }
}
