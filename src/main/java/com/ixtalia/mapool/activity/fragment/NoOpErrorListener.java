/*
 * Volley error listener that ignores the error completely: nothing is logged and the payment
 * fragment's views stay as they are.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NoOpErrorListener implements Response.ErrorListener {
    final MyPaymentFragment fragment;

    NoOpErrorListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
