package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Ride;

public interface RideListener {

    /**
     * The Ride has just been loaded
     */
    public void onRideLoaded(Ride ride);

    /**
     * The new status is passed as its raw string.
     */
    public void onRideStatusChanged(String rideStatus);

}
