// Stand-in for Google Maps: receives the map once MapFragment has one.
// Written for this project from its callers; not the vendor's code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
