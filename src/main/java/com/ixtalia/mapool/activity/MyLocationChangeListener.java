/*
 * Bridges the Google Maps my-location callback to PassengerPickUpActivity. It keeps no state
 * beyond the activity reference and does no filtering of its own.
 */
package com.ixtalia.mapool.activity;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

/**
 * Passes each location that onMyLocationChange() receives to updateCurrentLocation.
 */
class MyLocationChangeListener implements GoogleMap.OnMyLocationChangeListener {
    final PassengerPickUpActivity passengerPickUpActivity;
    MyLocationChangeListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void onMyLocationChange(Location location) {
        passengerPickUpActivity.updateCurrentLocation(location);
    }
}
