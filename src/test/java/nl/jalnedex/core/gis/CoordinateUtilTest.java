/*
 * Checks the coordinate helpers against a straight track running north. The helpers covered are
 * point distance, offsetting a point by bearing and metres, finding the point at a distance along
 * a track, markers at a fixed interval, and the path between two distances. Expected latitudes
 * come from metres divided by about 111,195 m per degree.
 */
package nl.jalnedex.core.gis;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CoordinateUtilTest {

    // 0.001 degree of latitude is 111.2 m, so this track runs 1112 m due north in two equal legs.
    private final List<Coordinate> track = Arrays.asList(
            new Coordinate(52.0, 5.0), new Coordinate(52.005, 5.0), new Coordinate(52.01, 5.0));

    @Test
    public void distanceAndOffsetAgree() {
        assertEquals(111.19, CoordinateUtil.distance(new Coordinate(52.0, 5.0), new Coordinate(52.001, 5.0)), 0.01);

        Coordinate start = new Coordinate(52.0, 5.0);
        // Bearings are in degrees from north, so 90 is due east and the latitude must not move.
        Coordinate east = CoordinateUtil.Offset(start, 90, 100);
        assertEquals(52.0, east.Latitude, 1e-9);
        assertEquals(100, CoordinateUtil.distance(start, east), 0.5);
        Coordinate north = CoordinateUtil.Offset(start, 0, 100);
        // 100 / 111195 adds about 0.000899 degree to the latitude.
        assertEquals(52.0 + 100 / 111195.0, north.Latitude, 1e-6);
    }

    @Test
    public void coordinateAtDistanceInterpolatesAndClampsToTheTrack() {
        // 278 m is a quarter of 1112 m, which is halfway along the first leg: 52.0 + 0.0025.
        assertEquals(52.0025, CoordinateUtil.coordinateAtDistance(track, 278).Latitude, 1e-5);
        // 834 m is three quarters of the track, halfway along the second leg: 52.0 + 0.0075.
        assertEquals(52.0075, CoordinateUtil.coordinateAtDistance(track, 834).Latitude, 1e-5);
        // Past the end, the track's last point is expected.
        assertEquals(52.01, CoordinateUtil.coordinateAtDistance(track, 5000).Latitude, 1e-9);
        // At or before the start: the first point, not a point computed from a zero-length step.
        assertEquals(52.0, CoordinateUtil.coordinateAtDistance(track, 0).Latitude, 1e-9);
        assertEquals(52.0, CoordinateUtil.coordinateAtDistance(track, -30).Latitude, 1e-9);
    }

    @Test
    public void markersEveryIntervalLeaveOutTheStart() {
        List<Coordinate> markers = CoordinateUtil.coordinatesWithDistanceInBetween(track, 300);
        // The markers fall at 300, 600 and 900 m. 1200 m would pass the 1112 m end, and the start
        // at 0 is not included.
        assertEquals(3, markers.size());
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(300 * (i + 1), CoordinateUtil.distance(track.get(0), markers.get(i)), 0.5);
        }
    }

    @Test
    public void pathBetweenDistancesRunsInTrackOrderWithInterpolatedEnds() {
        // The two distances are passed in reverse order, yet the path is expected to run from 278
        // to 834 m.
        List<Coordinate> path = CoordinateUtil.pathBetweenDistances(track, 834, 278);
        assertEquals(3, path.size());
        assertEquals(52.0025, path.get(0).Latitude, 1e-5);
        // Between the interpolated ends, the track's own middle point at 556 m is kept.
        assertEquals(52.005, path.get(1).Latitude, 1e-9);
        assertEquals(52.0075, path.get(2).Latitude, 1e-5);

        // A participant near the start whose accuracy reaches before it.
        List<Coordinate> nearStart = CoordinateUtil.pathBetweenDistances(track, -50, 150);
        assertEquals(52.0, nearStart.get(0).Latitude, 1e-9);
        // The end at 150 m is still interpolated on the first leg.
        assertEquals(150, CoordinateUtil.distance(track.get(0), nearStart.get(nearStart.size() - 1)), 0.5);
    }
}
