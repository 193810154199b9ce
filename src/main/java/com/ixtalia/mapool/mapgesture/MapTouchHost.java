/*
 * Implemented by the parent fragment of a MapTouchFragment, which hands it the map during view
 * creation.
 */
package com.ixtalia.mapool.mapgesture;

import com.google.android.gms.maps.GoogleMap;

public interface MapTouchHost {
    public void onMapReady(GoogleMap map);
}
