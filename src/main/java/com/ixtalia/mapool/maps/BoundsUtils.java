package com.ixtalia.mapool.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.h;

import java.util.Arrays;
import java.util.List;

public class BoundsUtils {
    private static final String TAG = BoundsUtils.class.getSimpleName();

    public static LatLngBounds boundsOfPair(LatLng coord1, LatLng coord2) {
        return boundsOfPoints(Arrays.asList(coord1, coord2));
    }

    /**
     * Null entries are skipped, so boundsOfPair accepts a null end.
     */
    public static LatLngBounds boundsOfPoints(List<LatLng> points) {
        com.google.android.gms.maps.model.d_2 builder = new com.google.android.gms.maps.model.d_2();
        for (LatLng coord : points) {
            if(coord != null){
                builder.i(coord);
            }
        }
        // The centre comes from the input points alone, before the two extra points are added.
        LatLng centre = builder.rc().qR();
        LatLng northEast = h.a(centre, 71d, 45d);
        builder.i(h.a(centre, 71d, 225d));
        builder.i(northEast);

        return builder.rc();
    }
}
