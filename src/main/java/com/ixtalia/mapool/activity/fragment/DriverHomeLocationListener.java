/*
 * Bridges the map's my-location updates into DriverHomeFragment, with no filtering or processing
 * of its own, so every update reaches the fragment.
 */
package com.ixtalia.mapool.activity.fragment;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

/**
 * Forwards each Location delivered to onMyLocationChange to fragment.onLocationChanged.
 */
class DriverHomeLocationListener implements GoogleMap.OnMyLocationChangeListener {
    final DriverHomeFragment fragment;
    DriverHomeLocationListener(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onMyLocationChange(Location location) {
        fragment.onLocationChanged(location);
    }
}
