/*
 * Passes a paginated feedback response to the fragment given at construction. Only the results
 * list is forwarded, so any paging information in the payload goes no further than here.
 */
package com.ixtalia.mapool.activity;

import com.android.volley.Response;
import com.ixtalia.mapool.activity.fragment.FeedbackListFragment;
import com.ixtalia.mapool.api.mapping.list.PaginatedFeedbackList;

class FeedbackListResponseListener implements Response.Listener<PaginatedFeedbackList> {
    final DriverDetailActivity driverDetailActivity;
    final FeedbackListFragment feedbackFragment;

    FeedbackListResponseListener(DriverDetailActivity driverDetailActivity, FeedbackListFragment feedbackFragment) {
        this.driverDetailActivity = driverDetailActivity;
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void onResponse(PaginatedFeedbackList response) {
        handleFeedbackList(response);
    }

    public void handleFeedbackList(PaginatedFeedbackList payload) {
        feedbackFragment.setFeedbacks(payload.getResults());
    }
}
