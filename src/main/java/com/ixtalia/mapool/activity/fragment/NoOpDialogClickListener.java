/*
 * Dialog button handler with an empty onClick, for a button whose click should trigger no extra
 * action.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final MyProfileFragment fragment;

    NoOpDialogClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
