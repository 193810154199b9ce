/*
 * Click handler on the ride-in-progress screen; it holds that fragment and ignores which view was
 * clicked.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

class OpenDestinationMapClickListener implements View.OnClickListener {

    final RideInProgressFragment fragment;
    OpenDestinationMapClickListener(RideInProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click opens the destination map rather than ending the ride directly.
        fragment.openDestinationMap();
    }

}
