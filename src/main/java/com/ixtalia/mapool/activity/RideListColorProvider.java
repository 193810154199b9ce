/*
 * Returns the same indicator colour for every tab position: the white transparent resource, read
 * through the ride list activity's resources on each call.
 */
package com.ixtalia.mapool.activity;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.widget.TabColorizer;

class RideListColorProvider implements TabColorizer {
    final RideListActivity rideListActivity;

    RideListColorProvider(RideListActivity rideListActivity) {
        this.rideListActivity = rideListActivity;
    }

    @Override
    public int getIndicatorColor(int position) {
        return rideListActivity.getResources().getColor(R.color.white_transparent_bg);
    }
}
