package com.ixtalia.mapool.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.as;

import com.ixtalia.mapool.activity.fragment.MyFeedbackFragment;

class FeedbackPagerAdapter extends as {
    final FeedbackListActivity feedbackListActivity;

    CharSequence[] pageTitles;
    int pageCount;

    public FeedbackPagerAdapter(FeedbackListActivity feedbackListActivity, FragmentManager fm, CharSequence[] pageTitles, int pageCount) {
        super(fm);
        this.feedbackListActivity = feedbackListActivity;
        this.pageTitles = pageTitles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        MyFeedbackFragment fragment;
        switch (i) {
            case 0:
                fragment = MyFeedbackFragment.newInstance(feedbackListActivity.firstPageFeedbacks);
                break;
            default:
                fragment = MyFeedbackFragment.newInstance(feedbackListActivity.secondPageFeedbacks);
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
