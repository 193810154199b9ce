package com.ixtalia.mapool.maps;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A simple QuadTree based clusterer. Items are clustered when they are close together
 * in WebMercator space. Calculating clusters is backed by a quad-tree.
 */
public class QuadTreeClusterer<T extends ClusterItem> implements Algorithm<T> {

    // Projection onto a 0 - 1 WebMercator range.
    static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1.0);
    // A collection of all items
    final private Collection<SingleItemCluster<T>> items = new ArrayList<SingleItemCluster<T>>();

    // A search tree of SingleItemCluster which are our items but with a point added
    final private PointQuadTree<SingleItemCluster<T>> quadTree =
            new PointQuadTree<SingleItemCluster<T>>(0.0, 1.0, 0.0, 1.0);

    /**
     * Items and the tree change under the one lock on quadTree so they stay in step. Adding the
     * same item twice makes two separate entries, since SingleItemCluster keeps identity equality.
     */
    public void addItem(T item) {
        SingleItemCluster<T> clusterItem = new SingleItemCluster<T>(item);
        synchronized (quadTree) {
            items.add(clusterItem);
            quadTree.add(clusterItem);
        }
    }

    /**
     * Takes out every entry of the item. The tree has no removal, so it is rebuilt from the rest.
     */
    @Override
    public void removeItem(T item) {
        synchronized (quadTree) {
            for (Iterator<SingleItemCluster<T>> it = items.iterator(); it.hasNext(); ) {
                if (it.next().item.equals(item)) {
                    it.remove();
                }
            }
            quadTree.clear();
            for (SingleItemCluster<T> clusterItem : items) {
                quadTree.add(clusterItem);
            }
        }
    }

    /**
     * Each item takes the lock on its own, so other threads can see a partly added batch.
     */
    @Override
    public void addItems(Collection<T> newItems) {
        for(T item : newItems) {
            addItem(item);
        }
    }

    /**
     * Both collections are cleared under the lock so neither holds items the other lacks.
     */
    @Override
    public void clearItems() {
        synchronized (quadTree) {
            items.clear();
            quadTree.clear();
        }
    }

    /**
     * Greedy pass in insertion order. Each unclaimed item becomes a centre and takes every item in
     * a square around it, unless that item sits strictly closer to an earlier centre. On a tie the
     * later centre wins.
     */
    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // Clustering radius of about 40px on a 256px tile, scaled to the 0 - 1 WebMercator range
        double distanceInWebMercator = 40.0 / Math.pow(2.0, (int) zoom) / 256.0;

        // Example: zoom 10.7 is cut to 10, giving 40 / 1024 / 256 ≈ 0.000153.
        Set<Cluster<T>> resultClusters = new HashSet<Cluster<T>>();
        Set<SingleItemCluster<T>> hasCluster = new HashSet<SingleItemCluster<T>>();
        Map<SingleItemCluster<T>, Double> clusterMinDistanceSquared = new HashMap<SingleItemCluster<T>, Double>();
        Map<SingleItemCluster<T>, StaticCluster<T>> clusters = new HashMap<SingleItemCluster<T>, StaticCluster<T>>();
        synchronized (quadTree) {
            for(SingleItemCluster<T> currentCenterClusterItem : items) {
                // Items claimed by an earlier centre never start their own cluster, even if they
                // stayed with a closer one.
                if (hasCluster.contains(currentCenterClusterItem)) {
                    continue;
                }
                Point p = currentCenterClusterItem.getPoint();
                // The box has side distanceInWebMercator and reaches half of it each way from p.
                Bounds bounds = boundsAround(p, distanceInWebMercator);
                Collection<SingleItemCluster<T>> clusterItems = quadTree.search(bounds);
                if (clusterItems.size() == 1) {
                    // Only the item itself is in range, so it is shown on its own.
                    resultClusters.add(currentCenterClusterItem);
                    hasCluster.add(currentCenterClusterItem);
                    // A recorded distance of 0 means no later centre can take this item.
                    clusterMinDistanceSquared.put(currentCenterClusterItem, 0.0);
                    continue;
                }
                // The centre item has no recorded distance yet, so its own distance is recorded as
                // 0 and it stays here.
                StaticCluster<T> centerCluster =
                        new StaticCluster<T>(currentCenterClusterItem.item.getPosition());
                resultClusters.add(centerCluster);

                for(SingleItemCluster<T> clusterItem : clusterItems) {
                    Double currentMin = clusterMinDistanceSquared.get(clusterItem);
                    // Squared distances are enough for comparing and avoid a square root.
                    double distanceSquared = distanceSquared(clusterItem.getPoint(), p);
                    if (currentMin != null) {
                        // The item already belongs to a closer cluster.
                        if (currentMin < distanceSquared) {
                            continue;
                        }
                        // Move the item out of its previous, farther cluster.
                        clusters.get(clusterItem).remove(clusterItem.item);
                    }
                    clusterMinDistanceSquared.put(clusterItem, distanceSquared);
                    centerCluster.add(clusterItem.item);
                    clusters.put(clusterItem, centerCluster);
                }
                // Marks every item in range, including ones left with a closer centre.
                hasCluster.addAll(clusterItems);
            }
        }
        return resultClusters;

    }

    @Override
    public Collection<T> getItems() {
        // Returns a new list, so callers can iterate it without holding the lock.
        final List<T> result = new ArrayList<T>();
        synchronized (quadTree) {
            for (SingleItemCluster<T> item : items) {
                result.add(item.item);
            }
        }
        return result;
    }

    private double distanceSquared(Point a, Point b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    private Bounds boundsAround(Point point, double distance) {
        return new Bounds(point.x - distance / 2, point.x + distance / 2, point.y  - distance / 2, point.y  + distance / 2);
    }
}
