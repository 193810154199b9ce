package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Ride;

/**
 * Callback for the host to learn which ride the user picked.
 */
public interface RideSelectionListener {

    /**
     * A ride has been selected
     */
    public void onRideSelected(Ride ride);
}
