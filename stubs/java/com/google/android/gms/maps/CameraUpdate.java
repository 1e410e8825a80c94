// Stand-in for Google Maps: a camera move, either to a point and zoom or to fit bounds.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int paddingPx;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int paddingPx) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    @Override
    public String toString() {
        return bounds != null
                ? "CameraUpdate{bounds=" + bounds + ", padding=" + paddingPx + "}"
                : "CameraUpdate{target=" + target + ", zoom=" + zoom + "}";
    }
}
