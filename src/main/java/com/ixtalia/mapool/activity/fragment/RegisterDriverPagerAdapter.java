/*
 * Supplies the two pages of the driver registration pager: a new home page, then the license image
 * slot fragment owned by RegisterDriverFragment. The adapter holds that fragment so it can hand
 * back the shared slot instance rather than build a new one.
 */
package com.ixtalia.mapool.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RegisterDriverPagerAdapter extends FragmentPagerAdapter {

    final RegisterDriverFragment fragment;

    public RegisterDriverPagerAdapter(
            RegisterDriverFragment registerDriverFragment, FragmentManager fm) {
        super(fm);
        this.fragment = registerDriverFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new RegisterDriverHomeFragment();
                break;
            case 1:
                // The same licenseImageSlot instance is returned each time, so the image state it
                // holds belongs to RegisterDriverFragment and is not rebuilt by the pager.
                // Positions other than 0 and 1 return null, but the pager only asks for positions
                // below getCount.
                fragment = this.fragment.licenseImageSlot;
                break;
        }
        return fragment;
    }
}
