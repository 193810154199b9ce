/*
 * Gives the tab strip the same indicator colour for every position: the white transparent
 * resource, read through the activity's resources on each call.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.widget.TabColorizer;

class FeedbackListColorProvider implements TabColorizer {
    final FeedbackListActivity feedbackListActivity;

    FeedbackListColorProvider(FeedbackListActivity feedbackListActivity) {
        this.feedbackListActivity = feedbackListActivity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return feedbackListActivity.getResources().getColor(R.color.white_transparent_bg);
    }
}
