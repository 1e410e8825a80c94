// Stand-in for Google Maps (model): a marker on a stand-in GoogleMap.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private Object tag;
    private boolean removed;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Called by the map when it drops the marker. */
    public void markRemoved() {
        removed = true;
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + (tag != null ? ", tag=" + tag : "") + "}";
    }
}
