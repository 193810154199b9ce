/*
 * When sending feedback fails, passes the localized send_feedback_error text to
 * RateRideActivity.onError. The VolleyError's type and content are never inspected.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.R;

class FeedbackErrorListener implements Response.ErrorListener {
    final RateRideActivity rateRideActivity;
    FeedbackErrorListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        rateRideActivity.onError(rateRideActivity.getString(R.string.send_feedback_error));
    }
}
