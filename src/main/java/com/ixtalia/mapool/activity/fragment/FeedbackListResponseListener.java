/*
 * Shows a page of feedback received over Volley in the feedback fragment. It toggles the
 * empty-state text, hands the results to the nested list fragment and hides the progress
 * indicator.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.list.PaginatedFeedbackList;

class FeedbackListResponseListener implements Response.Listener<PaginatedFeedbackList> {
    final MyFeedbackFragment fragment;

    FeedbackListResponseListener(MyFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(PaginatedFeedbackList response) {
        handleFeedbackList(response);
    }

    public void handleFeedbackList(PaginatedFeedbackList response) {
        // The empty-state text view can be null, so it is updated only when it is present.
        if (fragment.feedbackTextView != null) {
            // A count of 0 shows the text, while any other count, such as 3, hides it.
            int visibility = response.getCount() == 0 ? View.VISIBLE : View.GONE;
            fragment.feedbackTextView.setVisibility(visibility);
        }
        fragment.feedbackListFragment.setFeedbacks(response.getResults());
        fragment.hideProgress();
    }
}
