/*
 * Cancels the dialog when its button is clicked. Cancelling, unlike dismissing, also fires the
 * dialog's OnCancelListener if one is set.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final SplashScreenActivity splashActivity;

    DialogCancelClickListener(SplashScreenActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
