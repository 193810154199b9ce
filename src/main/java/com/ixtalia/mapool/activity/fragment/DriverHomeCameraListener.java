/*
 * Reacts to the driver home map's first camera change by resyncing the panel parallax, then
 * unregisters itself so later camera moves are ignored.
 */
package com.ixtalia.mapool.activity.fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class DriverHomeCameraListener implements GoogleMap.OnCameraChangeListener {
    final DriverHomeFragment fragment;
    DriverHomeCameraListener(DriverHomeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onCameraChange(CameraPosition position) {
        fragment.syncPanelParallax();

        // Only the first camera change is of interest
        if (fragment.map != null) {
            // When the map is null, the listener cannot be removed and stays registered.
            fragment.map.setOnCameraChangeListener(null);
        }
    }
}
