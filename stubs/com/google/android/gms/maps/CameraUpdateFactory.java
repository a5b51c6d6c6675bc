// Stand-in for Google Play services' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, density) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((current, density) -> new CameraPosition(target, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, density) -> new CameraPosition(target, zoom));
    }

    /** Centres the bounds and takes the largest zoom that fits them in width x height less padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((current, density) -> {
            double west = Projection.worldX(bounds.southwest.longitude);
            double east = Projection.worldX(bounds.northeast.longitude);
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            // Unlike Google Maps, this stub does not treat bounds crossing the 180th meridian
            // specially: east below west makes fit negative, the zoom NaN and so MIN_ZOOM.
            double fit = Math.min((width - 2.0 * padding) / (east - west), (height - 2.0 * padding) / (south - north));
            float zoom = (float) (Math.log(fit / (256.0 * density)) / Math.log(2));
            if (Float.isNaN(zoom)) zoom = GoogleMap.MIN_ZOOM;
            LatLng centre = new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360.0 - 180.0);
            return new CameraPosition(centre, zoom);
        });
    }
}
