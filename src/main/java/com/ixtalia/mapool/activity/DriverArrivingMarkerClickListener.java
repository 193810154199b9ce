/*
 * Expands the activity's sliding panel when the tapped marker is the driver's marker. Markers are
 * matched by their id strings.
 */
package com.ixtalia.mapool.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class DriverArrivingMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingMarkerClickListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers are compared by id. driverMarker may still be null, in which case no marker
        // counts as the driver's.
        boolean isDriverMarker = (driverArrivingActivity.driverMarker != null
                && driverArrivingActivity.driverMarker.getId().equals(marker.getId()));
        if (isDriverMarker) {
            if (driverArrivingActivity.slidingPanel != null
                    && driverArrivingActivity.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
                driverArrivingActivity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
        // Returning true consumes every marker click, including non-driver ones, so the map's
        // default behaviour does not run: the camera does not centre and no info window opens.
        return true;
    }
}
