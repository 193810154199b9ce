/*
 * Marker click listener for the pick-up map. It returns true for every marker, which tells Google
 * Maps the click is consumed, so the default camera move and info window do not happen.
 */
package com.ixtalia.mapool.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class PassengerPickUpMarkerListener implements GoogleMap.OnMarkerClickListener {
    final PassengerPickUpActivity passengerPickUpActivity;
    PassengerPickUpMarkerListener(PassengerPickUpActivity passengerPickUpActivity) {
        this.passengerPickUpActivity = passengerPickUpActivity;
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}
