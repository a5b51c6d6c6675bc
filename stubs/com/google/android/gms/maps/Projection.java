// Stand-in for Google Play services' Projection: Web Mercator between the map's camera and the
// screen, with 256 dp for the whole world at zoom 0.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double centreX;
    private final double centreY;
    private final double scale;
    private final float originX;
    private final float originY;
    private final int width;
    private final int height;

    /** The camera target sits in the middle of the view less its padding (left, top, right, bottom). */
    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        this.centreX = worldX(camera.target.longitude);
        this.centreY = worldY(camera.target.latitude);
        this.scale = 256.0 * density * Math.pow(2, camera.zoom);
        this.originX = padding[0] + (width - padding[0] - padding[2]) / 2f;
        this.originY = padding[1] + (height - padding[1] - padding[3]) / 2f;
        this.width = width;
        this.height = height;
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(originX + (worldX(location.longitude) - centreX) * scale),
                (int) Math.round(originY + (worldY(location.latitude) - centreY) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centreX + (point.x - originX) / scale;
        double y = centreY + (point.y - originY) / scale;
        return new LatLng(latitude(y), x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = fromScreenLocation(new Point(width, height));
        return new VisibleRegion(new LatLngBounds(new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude)));
    }
}
