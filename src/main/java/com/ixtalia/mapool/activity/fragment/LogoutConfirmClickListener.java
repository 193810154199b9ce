/*
 * Dialog button handler on the profile screen that logs out through the fragment's auth manager,
 * whichever button index is passed.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

/**
 * Logs the user out when confirmed, provided the fragment is still attached.
 */
class LogoutConfirmClickListener implements DialogInterface.OnClickListener {
    final MyProfileFragment fragment;

    LogoutConfirmClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The click can arrive after the fragment detaches, and then there is no activity to log
        // out from.
        if (fragment.isAdded() && fragment.mAuthManager != null) {
            fragment.mAuthManager.logout(fragment.getActivity());
        }
    }
}
