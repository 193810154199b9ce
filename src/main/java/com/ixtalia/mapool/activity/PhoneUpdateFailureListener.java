/*
 * Reports a failed phone number update by logging and showing the activity's upload-failed message
 * with the INFO style through showErrorDialog. The Volley error itself is not used.
 */
package com.ixtalia.mapool.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.keyboardsurfer.android.widget.crouton.Style;

class PhoneUpdateFailureListener implements Response.ErrorListener {
    final MainActivity mainActivity;

    PhoneUpdateFailureListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(MainActivity.TAG, "failed to update phone number with the given Token");
        mainActivity.showErrorDialog(mainActivity.phoneUploadFailedMessage, Style.INFO);
    }
}
