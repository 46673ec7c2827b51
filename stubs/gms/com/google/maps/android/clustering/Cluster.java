/*
 * Stand-in for the Maps utility library's Cluster (com.google.maps.android.clustering): items
 * close together at the map's zoom, shown as one marker.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
