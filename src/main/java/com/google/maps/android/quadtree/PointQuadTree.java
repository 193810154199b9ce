package com.google.maps.android.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A quad tree of point items. A leaf node splits into four children once it holds more
 * than 50 items, up to a depth of 40.
 *
 * @param <T> Item type
 */
public class PointQuadTree<T extends QuadTreeItem> {
	/**
	 * Children split this area at midX and midY.
	 */
	private final Bounds bounds;
	/**
	 * Depth in the quadtree
	 */
	private final int depth;
	/**
	 * Items held by this node while it is a leaf.
	 */
	private List<T> items;
	/**
	 * Child nodes. These are spawned when this node reaches its capacity.
	 */
	private List<PointQuadTree<T>> children = null;

	/**
	 * Creates a new quad tree with specified bounds.
	 * @param x0 min x
	 * @param x1 max x
	 * @param y0 min y
	 * @param y1 max y
	 */
	public PointQuadTree(double x0, double x1, double y0, double y1) {
		this(new Bounds(x0, x1, y0, y1));
	}

	/**
	 * Creates a new quad tree with specified bounds. 0 depth
	 * @param bounds bounds
	 */
	public PointQuadTree(Bounds bounds) {
		this(bounds, 0);
	}

	/**
	 * Creates a new quad tree with specified bounds and depth
	 * @param x0 min x
	 * @param x1 max x
	 * @param y0 min y
	 * @param y1 max y
	 * @param depth depth
	 */
	private PointQuadTree(double x0, double x1, double y0, double y1, int depth) {
		this(new Bounds(x0, x1, y0, y1), depth);
	}

	/**
	 * Creates a new quad tree with specified bounds and depth
	 * @param bounds bounds
	 * @param depth depth
	 */
	private PointQuadTree(Bounds bounds, int depth) {
		this.bounds = bounds;
		this.depth = depth;
	}

	/**
	 * Inserts the specified point into this quad tree.
	 *
	 * @param item Item to add
	 */
	public void add(T item) {
		Point point = item.getPoint();
		// Points outside the root bounds are dropped without notice; points on an edge count as
		// inside.
		if (bounds.contains(point.x, point.y)) {
			insert(point.x, point.y, item);
		}
	}

	private void insert(double x, double y, T item) {
		if (this.children != null) {
			// A point exactly on a midline goes to the east or south child.
			if (y < this.bounds.midY) { // north
				if (x < this.bounds.midX) { // west
					this.children.get(0).insert(x, y, item);
				} else { // east
					this.children.get(1).insert(x, y, item);
				}
			} else { // south
				if (x < this.bounds.midX) { // west
					this.children.get(2).insert(x, y, item);
				} else { // east
					this.children.get(3).insert(x, y, item);
				}
			}
		} else { // this.children == null
			// initialize the item list if necessary
			if (this.items == null) {
				this.items = new ArrayList<>();
			}
			// add the item to the list
			this.items.add(item);
			// if the list of items grows over 50 and depth is less than 40, split it
			if (this.items.size() > 50 && depth < 40) {
				this.split();
			}
		}
	}

	/**
	 * Split this quad tree.
	 */
	private void split() {
		// split into 4 new trees
		this.children = new ArrayList<>(4);
		// The order must match the indexes insert uses: 0 NW, 1 NE, 2 SW, 3 SE.
		children.add(new PointQuadTree<>(this.bounds.minX, this.bounds.midX, this.bounds.minY, this.bounds.midY, this.depth + 1));
		children.add(new PointQuadTree<>(this.bounds.midX, this.bounds.maxX, this.bounds.minY, this.bounds.midY, this.depth + 1));
		children.add(new PointQuadTree<>(this.bounds.minX, this.bounds.midX, this.bounds.midY, this.bounds.maxY, this.depth + 1));
		children.add(new PointQuadTree<>(this.bounds.midX, this.bounds.maxX, this.bounds.midY, this.bounds.maxY, this.depth + 1));

		// re-insert items to their children:
		// 1. set null list
		List<T> tempList = this.items;
		// Children are already set, so each reinsert routes to a child instead of back into this
		// list.
		this.items = null;
		// 2. add again.
		// uses the insert method which will go deeper and
		// potentially split again
		for (T item : tempList) {
			this.insert(item.getPoint().x, item.getPoint().y, item);
		}
	}

	/**
	 * Removes all points from this quad tree and its children.
	 */
	public void clear() {
		// Dropping children discards every deeper item; the node becomes an empty leaf at its own
		// depth.
		this.children = null;
		if (this.items != null) {
			this.items.clear();
		}
	}

	/**
	 * Searches for all items lying within the given bounds.
	 * @param searchBounds search bounds
	 * @return Points lying within searchBounds.
	 */
	public Collection<T> search(Bounds searchBounds) {
		final List<T> results = new ArrayList<>();
		this.collect(searchBounds, results);
		return results;
	}

	private void collect(Bounds searchBounds, Collection<T> results) {
		// Prunes subtrees that do not overlap the search area; overlap is strict, as in
		// Bounds.intersects.
		if (!this.bounds.intersects(searchBounds)) {
			return;
		}

		if (this.children != null) {
			// recursively search each child in turn
			for (PointQuadTree<T> tree : this.children) {
				tree.collect(searchBounds, results);
			}
		} else if (items != null) {
			// Every item in a leaf lies within its bounds, so a leaf fully inside the search area
			// needs no per-item checks.
			if (searchBounds.containsBounds(this.bounds)) {
				// Contained in the search bounds. Add all points,
				// do not perform further checking.

				// add them to the results array!
				results.addAll(items);
			} else {
				for (T item : items) {
					if (searchBounds.containsPoint(item.getPoint())) {
						// add them to the results array!
						results.add(item);
					}
				}

			}
		}
	}


}
