/*
 * Computes map bounds around given points. The bounds are always at least a small fixed square
 * around their centre, so a single point or close points still give a usable area.
 */
package com.ixtalia.mapool.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.util.Arrays;
import java.util.List;

public class BoundsUtils {
    private static final String TAG = BoundsUtils.class.getSimpleName();

    public static LatLngBounds boundsOfPair(LatLng coord1, LatLng coord2) {
        return boundsOfPoints(Arrays.asList(coord1, coord2));
    }

    /**
     * Null entries are skipped; if no non-null point remains, the first build() throws
     * IllegalStateException because the builder has nothing to enclose.
     */
    public static LatLngBounds boundsOfPoints(List<LatLng> points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng coord : points) {
            if(coord != null){
                builder.include(coord);
            }
        }
        LatLng centre = builder.build().getCenter();
        // Offsets of 71 metres at headings 45 and 225 degrees add corners about 50 m north-east
        // and south-west of the centre. A lone point thus yields a box roughly 100 m on each side.
        LatLng northEast = SphericalUtil.computeOffset(centre, 71d, 45d);
        builder.include(SphericalUtil.computeOffset(centre, 71d, 225d));
        builder.include(northEast);

        return builder.build();
    }
}
