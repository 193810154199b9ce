package com.ixtalia.mapool.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtalia.mapool.R;

/**
 * Builds options with the ic_map_pin drawable at location and hands them to map.
 */
public class MarkerFactory {
    public static com.google.android.gms.maps.model.e addMarker(com.google.android.gms.maps.c_2 map, LatLng location) {
        return map.a(new MarkerOptions()
                .j(location)
                .m(0.5f, 1f)
                .a(com.google.android.gms.maps.model.b_2.df(R.drawable.ic_map_pin)));
    }
}
