// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// Makes CameraUpdates; newLatLngBounds fits the bounds into the given size in Web-Mercator pixels
// (256 dp wide world at zoom 0), as the real map does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, density) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * The camera gets the bounds' centre and the largest zoom at which they fit in width x height
     * less padding on each side; tilt and bearing become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate((current, density) -> {
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            if (east < west) {
                // the bounds cross the 180th meridian
                east += 1.0;
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double tile = 256.0 * density;
            double w = Math.max(1, width - 2 * padding);
            double h = Math.max(1, height - 2 * padding);
            double zoom = Math.min(Math.log(w / ((east - west) * tile)), Math.log(h / ((south - north) * tile)))
                    / Math.log(2.0);
            LatLng target = new LatLng(Projection.latitudeOf((north + south) / 2.0),
                    Projection.longitudeOf((west + east) / 2.0));
            return new CameraPosition(target, (float) zoom, 0f, 0f);
        });
    }
}
