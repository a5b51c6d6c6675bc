/*
 * Checks MapPoiUtil.showPoiByDistance against a table of expected visibility. Each importance
 * level from 0 to 3 is tried at four visible distances, and a point included in the tour is
 * checked on its own at a greater distance.
 */
package com.dornevik.eventapp.util;

import static org.junit.Assert.assertEquals;

import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import org.junit.Test;

/** Which points of interest the course map keeps when the visible distance grows. */
public class MapPoiUtilTest {

    @Test
    public void lessImportantPointsDisappearFirst() {
        // Reading the table: importance 0 shows only at 1000, while importance 3 still shows at
        // 5000.
        float[] distances = {1000, 2000, 2500, 5000};
        // per importance 0..3, shown at each distance
        boolean[][] shown = {
                {true, false, false, false},
                {true, true, false, false},
                {true, true, true, false},
                {true, true, true, true}};
        for (int importance = 0; importance < 4; importance++) {
            for (int d = 0; d < distances.length; d++) {
                assertEquals("importance " + importance + " at " + distances[d], shown[importance][d],
                        MapPoiUtil.showPoiByDistance(distances[d], poi(importance, false)));
            }
        }
        // At 10000 importance 0 would be hidden, yet a tour point still shows, so the tour flag
        // wins over importance.
        assertEquals(true, MapPoiUtil.showPoiByDistance(10000, poi(0, true)));
    }

    private static PointOfInterestSummary poi(int importance, boolean inTour) {
        PointOfInterestSummary poi = new PointOfInterestSummary();
        poi.setImportance(importance);
        poi.setIncludeInTour(inTour);
        return poi;
    }
}
