package nl.jalnedex.core.gis.correction;

import java.util.Iterator;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.gis.PolylineUtil;

/**
 * Removes implausible points from a track before its length is measured: a point that could only
 * be reached from the previous kept point faster than the activity's maximum acceptable speed, or
 * at the same or an earlier time, is a GPS jump and is dropped.
 */
public class Heuristics {

    /**
     * Works in place on points, which must be in track order.
     */
    public static void applyHeuristics(List<DataPoint> points) {
        if (points == null || points.size() < 2) {
            return;
        }
        BaseApplication app = BaseApplication.getBaseApp();
        double maxSpeedKmh = app != null ? app.getMaxAcceptableSpeed() : 25;

        Iterator<DataPoint> it = points.iterator();
        DataPoint previous = it.next();
        while (it.hasNext()) {
            DataPoint point = it.next();
            float seconds = point.tijdInSecondes - previous.tijdInSecondes;
            double kmh = PolylineUtil.distance(previous, point) / seconds * 3.6;
            if (seconds <= 0 || kmh > maxSpeedKmh) {
                it.remove();
            } else {
                previous = point;
            }
        }
    }
}
