// Stand-in for Google Play services' Marker: a marker kept by the map it was added to.
package com.google.android.gms.maps.model;

public final class Marker {
    private final OverlayOwner owner;
    private LatLng position;
    /**
     * Fixed once the marker is made; a Play services marker can also change it with setTitle.
     */
    private final String title;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;

    public Marker(MarkerOptions options, OverlayOwner owner) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        owner.onChanged();
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.onChanged();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        owner.onChanged();
    }

    public void showInfoWindow() {
        owner.onInfoWindowShown(this);
    }

    public void remove() {
        owner.onRemoved(this);
    }
}
