/*
 * Forwards each location change reported by the map's my-location layer, unchanged, to
 * DriverArrivingActivity.onUserLocationChanged.
 */
package com.ixtalia.mapool.activity;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

class DriverArrivingLocationListener implements GoogleMap.OnMyLocationChangeListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingLocationListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onMyLocationChange(Location location) {
        driverArrivingActivity.onUserLocationChanged(location);
    }
}
