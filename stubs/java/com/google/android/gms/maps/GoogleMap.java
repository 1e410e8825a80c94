// Stand-in for Google Maps: a map that draws nothing but keeps what the app sets on it (markers,
// camera, map type, my-location flag, gesture switches, marker-click listener).
//
// Beyond the calls the app makes, getMarkers(), getCameraPosition(), getMapType(),
// isMyLocationEnabled() let a test or the device console look at the map, and tapMarker(marker)
// taps a marker: it calls the OnMarkerClickListener and, when that does not consume the tap,
// centres the camera on the marker as a map would.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private static final String TAG = "GoogleMap(stand-in)";

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId = 0;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int width;
    private int height;
    private float density;

    GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.markRemoved();
        }
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
    }

    /** Moves at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION to turn on, as a real map does. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null
                && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /**
     * Taps a marker on this map. Returns what the OnMarkerClickListener returned (false without
     * one); when false the camera centres on the marker.
     */
    public boolean tapMarker(Marker marker) {
        if (marker == null || !markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        Log.i(TAG, "tap " + marker);
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        }
        return consumed;
    }

    /** The size the map's view was laid out with; the map keeps it after the view is gone. */
    void laidOut(View view) {
        width = view.getWidth();
        height = view.getHeight();
        density = view.getResources().getDisplayMetrics().density;
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("CameraUpdate must not be null");
        }
        if (update.bounds == null) {
            return new CameraPosition(update.target, clampZoom(update.zoom));
        }

        if (width == 0 || height == 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        int usableWidth = width - 2 * update.paddingPx;
        int usableHeight = height - 2 * update.paddingPx;
        if (usableWidth <= 0 || usableHeight <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double tilePx = 256.0 * density;

        LatLngBounds bounds = update.bounds;
        double span = bounds.northeast.longitude - bounds.southwest.longitude;
        if (span < 0) {
            span += 360.0;
        }
        double lngFraction = span / 360.0;
        double ySouth = mercatorY(bounds.southwest.latitude);
        double yNorth = mercatorY(bounds.northeast.latitude);
        double latFraction = (yNorth - ySouth) / (2 * Math.PI);

        double zoomX = lngFraction > 0 ? log2(usableWidth / (tilePx * lngFraction)) : MAX_ZOOM;
        double zoomY = latFraction > 0 ? log2(usableHeight / (tilePx * latFraction)) : MAX_ZOOM;
        float zoom = clampZoom((float) Math.min(zoomX, zoomY));

        double centerLat = inverseMercatorY((ySouth + yNorth) / 2.0);
        double centerLng = bounds.southwest.longitude + span / 2.0;
        return new CameraPosition(new LatLng(centerLat, centerLng), zoom);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static double mercatorY(double latitudeDegrees) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitudeDegrees)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }
}
