/*
 * Maps latitude/longitude to points on a square world of side worldWidth using spherical Mercator.
 * toLatLng inverts toPoint, and y grows southward.
 */
package com.google.maps.android.projection;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

public class SphericalMercatorProjection {
	final double worldWidth;

	public SphericalMercatorProjection(double worldWidth) {
		this.worldWidth = worldWidth;
	}

	public Point toPoint(LatLng latLng) {
		// Longitude -180 gives x 0 and longitude 180 gives x 1, before scaling.
		double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // At latitude 0, siny is 0 and log(1) is 0, so y is 0.5. Northern latitudes give y below
        // 0.5.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;

		return new Point(x * worldWidth, y * worldWidth);
	}

	public LatLng toLatLng(Point point) {
		double x = point.x / worldWidth - .5;
		double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-(.5 - point.y / worldWidth) * 2 * Math.PI)) * 2);
		return new LatLng(lat, x * 360);
	}
}
