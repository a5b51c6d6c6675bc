/*
 * Holds a hexagonal map tile's id, name, center and ratio, and computes its six corner
 * coordinates. getVertices walks corners 1 to 6. Each corner is a distance along a bearing from
 * the center, turned into latitude and longitude offsets by measuring how far a small step in
 * degrees spans at that center.
 */
package nl.jalnedex.core.api.models;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;

public class HexagonTile {
    public String name;
    public int id;

    public float lat;
    public float lng;

    public float ratio;

    private static Coordinate GetHexagonVertex(Coordinate center, double throughCenter, double ratio, int vertex) {

        // ratio shortens the four slanted corners. With radius 2500 and ratio 0.2 they lie 2500 -
        // 0.2 * 2500 = 2000 from the center, while corners 1 and 4 stay at 2500.
        final double notThroughCenter = throughCenter - ratio * throughCenter;

        if (vertex == 1)
            return OffsetWithBearing(center, throughCenter, 0);
        else if (vertex == 2)
            return OffsetWithBearing(center, notThroughCenter, 60);
        else if (vertex == 3)
            return OffsetWithBearing(center, notThroughCenter, 120);
        else if (vertex == 4)
            return OffsetWithBearing(center, throughCenter, 180);
        else if (vertex == 5)
            return OffsetWithBearing(center, notThroughCenter, 240);
        else if (vertex == 6)
            return OffsetWithBearing(center, notThroughCenter, 300);
        // Reached only for a vertex outside 1 to 6, which getVertices never passes.
        return null;
    }

    private static Coordinate OffsetWithBearing(Coordinate center, double distance, int bearing) {
        final double dlat = 0.001;
        final double dlng = 0.001;

       // a is the span of 0.001 degree of latitude at the center, so a * 1000 is the span per
       // degree. The offset must therefore use the unit that CoordinateUtil.distance returns.
       double a = CoordinateUtil.distance(center, new Coordinate(center.Latitude + dlat, center.Longitude));
       double latMeter = a * 1000;

        double b = CoordinateUtil.distance(center, new Coordinate(center.Latitude , center.Longitude + dlng));
        double lngMeter = b * 1000;

        // Bearing 0 moves along latitude only. At bearing 60, x = 0.5 * distance goes to latitude
        // and y = about 0.866 * distance goes to longitude.
        double x = distance * Math.cos(bearing * Math.PI / 180);
        double y = distance * Math.sin(bearing * Math.PI / 180);

        double dr = x / latMeter;
        double di = y / lngMeter;

        return new Coordinate(center.Latitude + dr, center.Longitude + di);
    }

    public Coordinate getCenter() {
        return new Coordinate(lat, lng);
    }

    public Iterable<Coordinate> getVertices() {
        Coordinate center = getCenter();
        List<Coordinate> result = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            result.add(GetHexagonVertex(center, getRadius(), ratio, i));
        }

        return result;
    }

    public float getRadius(){
        return 2500;//center to vertex in meter
    }
}
