/*
 * Runs Douglas-Peucker reduction on DataPoint lines and expects points on a straight line to be
 * dropped while a corner survives. The first test checks membership only. The second sorts the
 * result with PolylineUtil before reading it by index and measuring its length.
 */
package nl.jalnedex.core.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

import org.junit.Test;

public class PolylineSimplifierTest {

    /**
     * Only position and metres vary; metres is passed to two constructor arguments.
     */
    private static DataPoint point(double lat, double lon, int metres) {
        return new DataPoint(lat, lon, 0, 5, metres, metres, 0);
    }

    @Test
    public void straightLineKeepsOnlyItsEnds() {
        List<DataPoint> line = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            // Eleven points 0.001 degree of longitude apart at latitude 52. Each step is about 68
            // m, which is 111.2 m × cos 52°.
            line.add(point(52.0, 5.0 + i * 0.001, i * 68));
        }
        List<DataPoint> reduced = PolylineSimplifier.DouglasPeuckerReduction(line);
        assertEquals(2, reduced.size());
        assertTrue(reduced.contains(line.get(0)) && reduced.contains(line.get(10)));
    }

    @Test
    public void cornerBeyondToleranceIsKeptAndDistanceFollowsIt() {
        // A V: two straight legs, each with a point halfway.
        List<DataPoint> line = new ArrayList<>();
        line.add(point(52.0, 5.0, 0));
        // Each leg moves 0.005 degree north (556 m) and 0.01 east (685 m), about 882 m, so each
        // halfway point is 441 m along.
        line.add(point(52.0025, 5.005, 441));
        line.add(point(52.005, 5.01, 882));
        line.add(point(52.0025, 5.015, 1323));
        line.add(point(52.0, 5.02, 1764));
        List<DataPoint> reduced = PolylineUtil.sort(PolylineSimplifier.DouglasPeuckerReduction(line));
        // Start, apex and end remain, since each halfway point lies on its own leg.
        assertEquals(3, reduced.size());
        assertEquals(line.get(2), reduced.get(1));
        // Two legs of about 882 m give 1763.8 m, checked to within 1 m.
        assertEquals(1763.8, PolylineUtil.distance(reduced), 1);
    }
}
