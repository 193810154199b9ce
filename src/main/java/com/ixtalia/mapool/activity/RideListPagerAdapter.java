/*
 * Builds ride list pages for a view pager. Position 0 gets the activity's first-page rides and
 * every other position gets the second-page rides.
 */
package com.ixtalia.mapool.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixtalia.mapool.activity.fragment.MyRidesFragment;

class RideListPagerAdapter extends FragmentStatePagerAdapter {
    final RideListActivity rideListActivity;

    CharSequence[] pageTitles;
    int pageCount;

    /**
     * pageTitles must hold at least pageCount entries, since getPageTitle indexes it directly by
     * position.
     */
    public RideListPagerAdapter(RideListActivity rideListActivity, FragmentManager fm, CharSequence[] pageTitles, int pageCount) {
        super(fm);
        this.rideListActivity = rideListActivity;
        this.pageTitles = pageTitles;
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        MyRidesFragment fragment;
        switch (position) {
            case 0:
                // A single page holds the passenger rides
                fragment = MyRidesFragment.newInstance(rideListActivity.firstPageRides, pageCount > 1);
                break;
            default:
                fragment = MyRidesFragment.newInstance(rideListActivity.secondPageRides, false);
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
