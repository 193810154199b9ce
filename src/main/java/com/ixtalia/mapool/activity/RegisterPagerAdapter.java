/*
 * Two-page registration pager that serves the picture fragment and then the member-info fragment,
 * both owned by RegisterMemberActivity.
 */
package com.ixtalia.mapool.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RegisterPagerAdapter extends FragmentPagerAdapter {
    final RegisterMemberActivity registerMemberActivity;
    public RegisterPagerAdapter(RegisterMemberActivity registerMemberActivity,
            FragmentManager fm) {
        super(fm);
        this.registerMemberActivity = registerMemberActivity;
    }
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 and 1 falls through the switch and returns null.
        Fragment item = null;
        switch (position) {
        case 0:
            // The adapter hands back the activity's existing instances instead of creating
            // fragments.
            item = registerMemberActivity.pictureFragment;
            break;
        case 1:
            item = registerMemberActivity.memberInfoFragment;
            break;
        }
        return item;
    }
    @Override
    public int getCount() {
        // Must match the cases in getItem().
        return 2;
    }
}
