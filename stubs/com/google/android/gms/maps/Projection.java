// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// A Web-Mercator mapping of the camera onto the map view's size (no tilt or bearing): the camera
// target sits at the centre of the view less the map padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    private final float density;

    Projection(CameraPosition camera, int width, int height, int paddingLeft, int paddingTop,
               int paddingRight, int paddingBottom, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.density = density;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        LatLngBounds bounds = new LatLngBounds(nearLeft, farRight);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    private LatLng fromScreen(double px, double py) {
        double scale = 256.0 * density * Math.pow(2.0, camera.zoom);
        double centreX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        double centreY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        double x = worldX(camera.target.longitude) + (px - centreX) / scale;
        double y = worldY(camera.target.latitude) + (py - centreY) / scale;
        return new LatLng(latitudeOf(Math.max(0.0, Math.min(1.0, y))), longitudeOf(x));
    }

    /** Longitude to x in a world of width 1 (0 at 180 W). */
    static double worldX(double longitude) {
        return longitude / 360.0 + 0.5;
    }

    /** Latitude to y in a world of height 1 (0 at the top, growing southward). */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return (x - 0.5) * 360.0;
    }

    static double latitudeOf(double y) {
        return 90.0 - Math.toDegrees(Math.atan(Math.exp((y - 0.5) * 2 * Math.PI))) * 2;
    }
}
