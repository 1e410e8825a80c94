// Stand-in for Google Maps (model): a latitude/longitude rectangle; the Builder grows it to
// include points, taking the shorter way round the antimeridian.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps.model;

/**
 * Unlike the Play services class, this stub is not Parcelable and keeps Object's equals and
 * hashCode. Two bounds with the same corners therefore compare unequal here, where the real class
 * finds them equal.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("southwest and northeast must not be null");
        }
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Longitude span eastwards from west to east, in degrees (0..360). */
    double longitudeSpan() {
        double span = northeast.longitude - southwest.longitude;
        return span < 0 ? span + 360.0 : span;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double lng = southwest.longitude + longitudeSpan() / 2.0;
        return new LatLng(lat, lng);
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        double offset = point.longitude - southwest.longitude;
        if (offset < 0) {
            offset += 360.0;
        }
        return offset <= longitudeSpan();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!inLongitudeRange(lng)) {
                // Widen on whichever side needs fewer degrees.
                if (eastwards(lng, west) < eastwards(east, lng)) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean inLongitudeRange(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return west <= lng || lng <= east;
        }

        /** Degrees going east from a to b. */
        private static double eastwards(double a, double b) {
            double d = b - a;
            return d < 0 ? d + 360.0 : d;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
