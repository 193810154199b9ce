/*
 * Volley success listener for a feedback submission: onResponse delegates to handleFeedback, which
 * ignores the returned Feedback and calls RateRideActivity.onFeedbackSent.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Feedback;

class FeedbackSuccessListener implements Response.Listener<Feedback> {
    final RateRideActivity rateRideActivity;
    FeedbackSuccessListener(RateRideActivity rateRideActivity) {
        this.rateRideActivity = rateRideActivity;
    }
    @Override
    public void onResponse(Feedback response) {
        handleFeedback(response);
    }
    public void handleFeedback(Feedback feedback) {
        rateRideActivity.onFeedbackSent();
    }
}
