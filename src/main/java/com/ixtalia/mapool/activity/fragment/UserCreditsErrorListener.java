/*
 * Handles a failed credits request. The credit flipper switches to its second child, the value
 * text is cleared, the error is logged and the credit failure message is shown.
 */
package com.ixtalia.mapool.activity.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UserCreditsErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    UserCreditsErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.creditFlipper.setDisplayedChild(1);
        fragment.creditValue.setText("");
        Log.e(MyPaymentFragment.TAG, "Failed to get UserCredits:" + error);
        fragment.showError(fragment.getCreditFailMessage);
    }
}
