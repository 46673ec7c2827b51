/*
 * Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): a marker on the
 * map, made by GoogleMap.addMarker. It keeps what a phone would draw.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private boolean visible;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
        visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        removed = true;
    }

    /** Stand-in only: true once the marker is off the map (removed or the map cleared). */
    public boolean isRemoved() {
        return removed;
    }

    /** Stand-in only: the picture the marker shows. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
