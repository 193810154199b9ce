/*
 * Adds a pin marker at a location, using the ic_map_pin drawable.
 */
package com.ixtalia.mapool.maps;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtalia.mapool.R;

public class MarkerFactory {
    public static Marker addMarker(GoogleMap map, LatLng location) {
        // The anchor (0.5, 1) puts the bottom centre of the pin image on the location.
        return map.addMarker(new MarkerOptions()
                .position(location)
                .anchor(0.5f, 1f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin)));
    }
}
