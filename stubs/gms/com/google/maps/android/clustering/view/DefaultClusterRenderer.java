/*
 * Stand-in for the Maps utility library's DefaultClusterRenderer (com.google.maps.android.clustering.view),
 * as of its 0.4 API: puts the groups of a ClusterManager on the map, a group larger than four as
 * one marker titled with its size, else a marker per item. Subclasses shape the markers through
 * the protected hooks. Each rendering takes the previous markers off the map.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final MarkerManager markerManager;
    private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        markerManager = clusterManager.getMarkerManager();
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // The stub titles a cluster marker with its size, while the library sets an icon showing a
        // bucketed count.
        markerOptions.title(String.valueOf(cluster.getSize()));
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /** Called by the ClusterManager on the main thread with the groups to show. */
    public void render(Set<? extends Cluster<T>> clusters) {
        // This stub redraws everything at once, while the library renders in the background and
        // keeps the markers of unchanged items.
        clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = markerManager.addMarker(options);
                clusterMarkers.put(marker, cluster);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = markerManager.addMarker(options);
                    itemMarkers.put(marker, item);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /** Takes this renderer's markers off the map. */
    public void clear() {
        for (Marker marker : itemMarkers.keySet()) {
            markerManager.remove(marker);
        }
        for (Marker marker : clusterMarkers.keySet()) {
            markerManager.remove(marker);
        }
        itemMarkers.clear();
        clusterMarkers.clear();
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }
}
