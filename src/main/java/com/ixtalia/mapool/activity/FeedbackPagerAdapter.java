/*
 * Supplies feedback pages to a view pager. Titles and page count are fixed at construction. Each
 * created fragment gets a feedback URL read from the activity at that moment.
 */
package com.ixtalia.mapool.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.ixtalia.mapool.activity.fragment.MyFeedbackFragment;

class FeedbackPagerAdapter extends FragmentStatePagerAdapter {
    final FeedbackListActivity feedbackListActivity;

    CharSequence[] pageTitles;
    int pageCount;

    /**
     * pageTitles must hold at least pageCount entries, since getPageTitle indexes it directly by
     * position.
     */
    public FeedbackPagerAdapter(FeedbackListActivity feedbackListActivity, FragmentManager fm, CharSequence[] pageTitles, int pageCount) {
        super(fm);
        this.feedbackListActivity = feedbackListActivity;
        this.pageTitles = pageTitles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        MyFeedbackFragment fragment;
        // Position 0 falls back to the passenger URL when the driver URL is empty, so a count of 1
        // shows a single passenger page. With count 2 and a driver URL, page 0 is driver feedback
        // and page 1 is passenger feedback.
        switch (position) {
            case 0:
                // The first tab is the driver tab only when there is a driver feedback URL
                fragment = MyFeedbackFragment.newInstance(TextUtils.isEmpty(feedbackListActivity.driverFeedbackUrl)
                        ? feedbackListActivity.passengerFeedbackUrl : feedbackListActivity.driverFeedbackUrl);
                break;
            default:
                fragment = MyFeedbackFragment.newInstance(feedbackListActivity.passengerFeedbackUrl);
                break;
        }
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
