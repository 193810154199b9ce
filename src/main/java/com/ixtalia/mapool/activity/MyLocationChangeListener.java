package com.ixtalia.mapool.activity;

import android.location.Location;

/**
 * Passes each location that b() receives to updateDeviceLocation.
 */
class MyLocationChangeListener implements com.google.android.gms.maps.l {
    final PassengerPickUpActivity passengerPickUpActivity;
    MyLocationChangeListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public void b(Location location) {
        passengerPickUpActivity.updateDeviceLocation(location);
    }
}
