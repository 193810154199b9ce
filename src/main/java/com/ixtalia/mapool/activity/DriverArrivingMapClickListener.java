/*
 * Collapses the activity's sliding panel when the map is tapped anywhere; the tapped coordinates
 * are ignored.
 */
package com.ixtalia.mapool.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class DriverArrivingMapClickListener implements GoogleMap.OnMapClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingMapClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A panel that is not yet assigned is skipped. A panel that is already collapsed is left
        // alone instead of being set to the same state again.
        if (driverArrivingActivity.slidingPanel != null
                && driverArrivingActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            driverArrivingActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }
}
