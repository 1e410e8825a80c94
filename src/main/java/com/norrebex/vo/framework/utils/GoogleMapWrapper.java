package com.norrebex.vo.framework.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.norrebex.framework.base.IConstants;
import com.norrebex.vo.application.NorrebexUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class to manage a GoogleMap, specificaly with markers.
 */
public class GoogleMapWrapper {

    private GoogleMap mMap;
    private MapFragment mMapFragment;

    /**
     * Markers, their data, and the my-location and gesture flags are kept here so that calls made
     * before the map is ready are replayed in onMapReady.
     */
    private List<MarkerOptions> mMarkers;
    private List<? extends Object> mAssociatedMarkerData;

    private boolean mShouldShowMyLocation = false;
    private boolean mGesturesEnabled = true;

    private final double HEADING_NORTH_EAST = 45;
    private final double HEADING_SOUTH_WEST = 225;
    /**
     * This is a distance in meters for SphericalUtil.computeOffset. The headings above are degrees
     * clockwise from north.
     */
    private final double MINIMUM_ZOOM_RADIUS = 700;

    /**
     * Will implement the MapFragment's callback and remember the incoming marker click callback.
     */
    public GoogleMapWrapper(MapFragment mapFragment, final GoogleMap.OnMarkerClickListener listener) {
        mMapFragment = mapFragment;

        // The map arrives asynchronously. Until then mMap is null and the setters only record
        // state.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mMap = map;

                // Map Configuration
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mMap.getUiSettings().setAllGesturesEnabled(mGesturesEnabled);
                mMap.setOnMarkerClickListener(listener);

                // Configure the zoom level & position.
                moveMapCamera(CameraUpdateFactory.newLatLngZoom(IConstants.USALatLong, 3), false);
                setMyLocationEnabled(mShouldShowMyLocation);
                // Replays markers set before the map was ready. A null or empty list just clears
                // the map.
                showMarkers(mMarkers, mAssociatedMarkerData);
            }
        });
    }

    /**
     * Shows all incoming markers and moves the camera so that they all fit, keeping a minimum zoom radius
     * around the first marker.
     */
    public void showMarkers(List<MarkerOptions> markers, List<? extends Object> associatedMarkerData) {
        // Stored before the null check so that onMapReady can show them later.
        mMarkers = markers;
        mAssociatedMarkerData = associatedMarkerData;

        if (mMap == null) {
            return;
        }

        // Clearing first also removes earlier markers when the new list is null or empty.
        mMap.clear();

        if (markers == null || markers.isEmpty()) {
            return;
        }

        // Go through each marker option and add a marker for it.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        LatLng firstLatLng = null;
        for (int index = 0; index < markers.size(); index++) {
            MarkerOptions markerOptions = markers.get(index);
            boundsBuilder.include(markerOptions.getPosition());

            Marker marker = mMap.addMarker(markerOptions);

            // When given, associatedMarkerData must be at least as long as markers, matched index
            // for index. Each entry becomes the tag the click listener can read back.
            if (associatedMarkerData != null) {
                marker.setTag(associatedMarkerData.get(index));
            }

            // Only the first marker's position is kept; it anchors the minimum bounds.
            if (firstLatLng == null) {
                firstLatLng = marker.getPosition();
            }
        }

        if (firstLatLng != null) {
            // We're going to set up two locations to the NE and SW of our reference location to provide minimum camera bounds.
            LatLng newNortheastRadius = SphericalUtil.computeOffset(firstLatLng, MINIMUM_ZOOM_RADIUS, HEADING_NORTH_EAST);
            boundsBuilder.include(newNortheastRadius);
            LatLng newSouthwestRadius = SphericalUtil.computeOffset(firstLatLng, MINIMUM_ZOOM_RADIUS, HEADING_SOUTH_WEST);
            boundsBuilder.include(newSouthwestRadius);
        }

        // Move the camera to show all markers, with padding.
        int padding = NorrebexUtility.convertDpToPixel(30);
        // newLatLngBounds needs the map view to be laid out. Before that, moving the camera throws
        // IllegalStateException, which moveMapCamera handles.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        moveMapCamera(update, true);
    }

    /**
     * Alternative call to automatically create a list of markers and a list of data.
     */
    public void showMarker(MarkerOptions markerOption, Object data) {
        List<MarkerOptions> markers = new ArrayList<>();
        markers.add(markerOption);

        List<Object> dataList = null;
        if (data != null) {
            dataList = new ArrayList<>();
            dataList.add(data);
        }

        showMarkers(markers, dataList);
    }

    /**
     * Sets the user's location indicator on the map.
     *
     * @param isEnabled
     */
    public void setMyLocationEnabled(boolean isEnabled) {
        mShouldShowMyLocation = isEnabled;

        if (mMap != null) {
            mMap.setMyLocationEnabled(isEnabled);
        }
    }

    /**
     * The map's view may not be laid out yet, so if the camera update can't be applied now
     * it is applied once the next layout pass has happened.
     * @param update
     * @param animated
     */
    public void moveMapCamera(final CameraUpdate update, final boolean animated) {
        try {
            moveCamera(update, animated);
        } catch (IllegalStateException e) {
            // The map view hasn't been laid out yet, so wait for its layout and then apply the update.
            final View mapView = mMapFragment.getView();
            // If the observer is no longer alive, the update is dropped.
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    // We use the new method when supported
                    @SuppressLint("NewApi")
                    // We check which build version we are using.
                    @Override
                    public void onGlobalLayout() {
                        // removeGlobalOnLayoutListener is the name used before API 16. The
                        // listener is removed first so the update runs once, not on every later
                        // layout pass.
                        if (Build.VERSION.SDK_INT < 16) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        moveCamera(update, animated);
                    }
                });
            }
        }
    }

    /**
     * Enables or disables all gestures on the map.
     * @param isEnabled
     */
    public void setAllGesturesEnabled(boolean isEnabled) {
        mGesturesEnabled = isEnabled;

        if (mMap != null) {
            mMap.getUiSettings().setAllGesturesEnabled(mGesturesEnabled);
        }
    }

    /**
     * Requires mMap to be set.
     */
    private void moveCamera(CameraUpdate update, boolean shouldAnimate) {
        if (shouldAnimate) {
            mMap.animateCamera(update);
        } else {
            mMap.moveCamera(update);
        }
    }

}
