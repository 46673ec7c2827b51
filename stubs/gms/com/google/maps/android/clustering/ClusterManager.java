/*
 * Stand-in for the Maps utility library's ClusterManager (com.google.maps.android.clustering), as
 * of its 0.4 API: holds the items, groups them by the algorithm at the map's zoom and has the
 * renderer put them on the map. Set as the map's camera, marker and info-window listener, it
 * hands camera changes to the renderer and groups again when the zoom changed, and turns a tap
 * on an item's info window into the item listener's call. Items may be added from any thread.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }

    private final GoogleMap map;
    private final MarkerManager markerManager;
    private final NonHierarchicalDistanceBasedAlgorithm<T> algorithm = new NonHierarchicalDistanceBasedAlgorithm<T>();
    private DefaultClusterRenderer<T> renderer;
    private CameraPosition previousCamera;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        markerManager = new MarkerManager(map);
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void addItems(Collection<T> items) {
        synchronized (algorithm) {
            algorithm.addItems(items);
        }
    }

    public void addItem(T item) {
        synchronized (algorithm) {
            algorithm.addItem(item);
        }
    }

    public void clearItems() {
        synchronized (algorithm) {
            algorithm.clearItems();
        }
    }

    /** Groups the items at the map's zoom and renders the groups. On the main thread. */
    public void cluster() {
        // Groups on the calling thread; the library groups in a background task and renders on the
        // main thread.
        Set<? extends Cluster<T>> clusters;
        synchronized (algorithm) {
            clusters = algorithm.getClusters(map.getCameraPosition().zoom);
        }
        renderer.render(clusters);
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (renderer instanceof GoogleMap.OnCameraChangeListener) {
            ((GoogleMap.OnCameraChangeListener) renderer).onCameraChange(position);
        }
        if (previousCamera == null || previousCamera.zoom != position.zoom) {
            previousCamera = position;
            cluster();
        }
    }

    /** Leaves the tap to the map, which opens the marker's info window. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Always false; the library passes the tap on to its cluster and item click listeners.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        T item = renderer.getClusterItem(marker);
        if (item != null && itemInfoWindowClickListener != null) {
            itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
        }
    }
}
