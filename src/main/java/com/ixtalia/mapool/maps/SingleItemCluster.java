/*
 * Wraps one cluster item so it serves both as a one-item Cluster and as a quad tree entry. Its
 * position and projected point are taken once, when it is built, so later moves of the item are
 * not seen.
 */
package com.ixtalia.mapool.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.quadtree.QuadTreeItem;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

// Cluster of size 1
class SingleItemCluster<T extends ClusterItem> implements Cluster<T>, QuadTreeItem
{
    /**
     * Equality is not overridden, so hash sets and maps compare wrappers by identity, not by item.
     */
    final T item;
    private final LatLng position;
    private final Point point;
    private Set<T> items;

    SingleItemCluster(T item) {
        this.item = item;
        this.position = item.getPosition();
        // Projected into the 0 to 1 space of QuadTreeClusterer's tree, which is where the search
        // bounds are expressed.
        this.point = QuadTreeClusterer.PROJECTION.toPoint(position);
        // The singleton set cannot be changed, so callers cannot add items to this cluster through
        // getItems().
        this.items = Collections.singleton(this.item);
    }

    @Override
    public Point getPoint() {
        return point;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public Set<T> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return 1;
    }


}
