// Part of the stand-in for Google Play services' maps: what a marker, polyline or polygon tells
// the map that keeps it (GoogleMap).
package com.google.android.gms.maps.model;

public interface OverlayOwner {
    void onChanged();

    void onRemoved(Object overlay);

    void onInfoWindowShown(Marker marker);
}
