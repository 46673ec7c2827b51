/*
 * Stand-in for the Maps utility library's MarkerManager (com.google.maps.android): the markers a
 * ClusterManager has put on its map, so that they can be taken off again.
 */
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {

    private final GoogleMap map;
    private final List<Marker> markers = new ArrayList<Marker>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    public boolean remove(Marker marker) {
        marker.remove();
        return markers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }
}
