package com.ixtalia.mapool.activity.fragment;

import android.location.Location;

/**
 * Forwards each Location delivered to b to fragment.onLocationChanged.
 */
class DriverHomeLocationListener implements com.google.android.gms.maps.l {
    final DriverHomeFragment fragment;
    DriverHomeLocationListener(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void b(Location location) {
        fragment.onLocationChanged(location);
    }
}
