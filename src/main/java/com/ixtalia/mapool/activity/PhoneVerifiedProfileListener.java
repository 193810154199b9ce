/*
 * Receives the profile reloaded after phone verification, passes its member to
 * MainActivity.onMemberChanged, then shows the verification-done message.
 */
package com.ixtalia.mapool.activity;

import android.util.Log;

import com.ixtalia.mapool.UserProfileCallback;
import com.ixtalia.mapool.api.mapping.UserProfile;

import de.keyboardsurfer.android.widget.crouton.Style;

class PhoneVerifiedProfileListener implements UserProfileCallback {
    final MainActivity mainActivity;

    PhoneVerifiedProfileListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onProfile(UserProfile userProfile) {
        Log.d(MainActivity.TAG, "userProfileLoaded after phone number verification with Digits");
        mainActivity.onMemberChanged(userProfile.getMember());

        // The success message goes through showErrorDialog too; the CONFIRM style passed here is
        // what sets it apart from the failure messages.
        mainActivity.showErrorDialog(mainActivity.smsVerificationDoneMessage, Style.CONFIRM);
    }
}
