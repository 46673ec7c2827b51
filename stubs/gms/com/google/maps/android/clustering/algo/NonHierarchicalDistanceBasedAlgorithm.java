/*
 * Stand-in for the Maps utility library's NonHierarchicalDistanceBasedAlgorithm
 * (com.google.maps.android.clustering.algo): groups the items that lie within 100 dp of each
 * other on the map at a zoom level. Places are projected as on a web map (Mercator, a world
 * 256 dp wide at zoom 0, doubling with each zoom step); in the order the items came, each item
 * not yet grouped starts a group and takes every ungrouped item in the square of 100 dp around it.
 */
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> {

    private static final double MAX_DISTANCE_DP = 100;

    private final List<T> items = new ArrayList<T>();

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> more) {
        items.addAll(more);
    }

    public void clearItems() {
        items.clear();
    }

    public Collection<T> getItems() {
        return new ArrayList<T>(items);
    }

    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // The library truncates zoom to a whole number first.
        double span = MAX_DISTANCE_DP / (256 * Math.pow(2, zoom)) / 2;
        Set<StaticCluster<T>> clusters = new LinkedHashSet<StaticCluster<T>>();
        boolean[] taken = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (taken[i]) {
                continue;
            }
            double[] seed = point(items.get(i).getPosition());
            StaticCluster<T> cluster = new StaticCluster<T>(items.get(i).getPosition());
            for (int j = i; j < items.size(); j++) {
                double[] p = point(items.get(j).getPosition());
                // Taken items stay put; the library moves one to a nearer later group.
                if (!taken[j] && Math.abs(p[0] - seed[0]) <= span && Math.abs(p[1] - seed[1]) <= span) {
                    taken[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /** The place on a world 1 unit wide: x from west to east, y from north to south. */
    private static double[] point(LatLng at) {
        double x = at.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(at.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }
}
