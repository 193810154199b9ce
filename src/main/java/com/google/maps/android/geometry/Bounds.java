/*
 * Axis-aligned rectangle that stores its centre once, for the quad tree's split and search. Point
 * tests include the edges, overlap tests exclude them, and containment of another rectangle
 * includes them.
 */
package com.google.maps.android.geometry;

public class Bounds {
	public final double minX;
	public final double maxX;
	public final double minY;
	public final double maxY;
	public final double midX;
	public final double midY;

	/**
	 * Arguments are the x range and then the y range, not the min corner and then the max corner.
	 */
	public Bounds(double minX, double maxX, double minY, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.midX = (minX + maxX) / 2;
		this.midY = (minY + maxY) / 2;
	}

	public boolean contains(double x, double y) {
		return minX <= x && x <= maxX && minY <= y && y <= maxY;
	}

	public boolean containsPoint(Point point) {
		return contains(point.x, point.y);
	}

	public boolean intersects(double minX, double maxX, double minY, double maxY) {
		// Strict comparisons mean that rectangles sharing only an edge do not intersect. For
		// example, this.maxX == 10 with minX == 10 gives false.
		return this.minX < maxX && minX < this.maxX && this.minY < maxY && minY < this.maxY;
	}

	public boolean intersects(Bounds bounds) {
		return intersects(bounds.minX, bounds.maxX, bounds.minY, bounds.maxY);
	}

	public boolean containsBounds(Bounds bounds) {
		return bounds.minX >= minX && bounds.maxX <= maxX && bounds.minY >= minY && bounds.maxY <= maxY;
	}
}
