/*
 * Contract for quad tree items. The tree places each item by the point it returns.
 */
package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Point;

public interface QuadTreeItem {
	Point getPoint();
}
