package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.Ride;

public interface RideListener {

    /**
     * The Ride has just been loaded
     */
    public void onRideLoaded(Ride ride);

    /**
     * Ending the ride failed. The ride's URL is passed so the host can load it again.
     */
    public void onRideStatusChanged(String rideUrl);

}
