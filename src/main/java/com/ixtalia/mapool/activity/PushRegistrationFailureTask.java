/*
 * Shows a long toast reporting that push registration failed. Being a Runnable, it can be posted
 * to the main thread from elsewhere.
 */
package com.ixtalia.mapool.activity;

import android.widget.Toast;

class PushRegistrationFailureTask implements Runnable {
    final MainActivity mainActivity;

    PushRegistrationFailureTask(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        String toastText = "Failed to register Android Device for push notifications";
        Toast.makeText(mainActivity, toastText, Toast.LENGTH_LONG).show();
    }
}
