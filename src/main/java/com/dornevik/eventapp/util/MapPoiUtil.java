/*
 * Builds the start and finish points of interest for a race from the ends of its route line, and
 * filters points by the visible map distance. Both builders mark their point as part of the tour,
 * which makes showPoiByDistance always keep them.
 */
package com.dornevik.eventapp.util;

import com.google.android.gms.maps.model.LatLng;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.RaceDisplayModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.List;

public class MapPoiUtil {


    /**
     * Returns null when the race has no route line, no point list or an empty one; otherwise
     * places the finish on the last route point.
     */
    public static PointOfInterestSummary createFinishPoi(EventApp eventApp, EventRacesModel eventRaces, RaceDisplayModel race) {
        PointOfInterestSummary pointOfInterestSummary = new PointOfInterestSummary();
        pointOfInterestSummary.setName(eventApp.getString(R.string.event_course_map_poi_finish));
        pointOfInterestSummary.setType(EventRacesModel.FINISH);
        pointOfInterestSummary.setIncludeInTour(true);
        if (race.getRouteLine() != null && race.getRouteLine().getPoints() != null && race.getRouteLine().getPoints().size() != 0)  {
            List<LatLng> points = race.getRouteLine().getPoints();
            LatLng lastPoint = points.get(points.size() - 1);
            pointOfInterestSummary.setLatitude(lastPoint.latitude);
            pointOfInterestSummary.setLongitude(lastPoint.longitude);
        } else {
            return null;
        }
        return pointOfInterestSummary;
    }

    /**
     * Same null rules as createFinishPoi, but the start is placed on the first route point.
     */
    public static PointOfInterestSummary createStartPoi(EventApp eventApp, EventRacesModel eventRaces, RaceDisplayModel race) {
        PointOfInterestSummary pointOfInterestSummary = new PointOfInterestSummary();
        pointOfInterestSummary.setName(eventApp.getString(R.string.event_course_map_poi_start));
        pointOfInterestSummary.setType(EventRacesModel.START);
        pointOfInterestSummary.setIncludeInTour(true);

        if (race.getRouteLine() != null && race.getRouteLine().getPoints() != null && race.getRouteLine().getPoints().size() != 0) {
            LatLng firstPoint = race.getRouteLine().getPoints().get(0);
            pointOfInterestSummary.setLatitude(firstPoint.latitude);
            pointOfInterestSummary.setLongitude(firstPoint.longitude);
        } else {
            return null;
        }
        return pointOfInterestSummary;
    }

    public static boolean showPoiByDistance(float distance, PointOfInterestSummary poi) {
        // Hide less important POIs when the visible distance is large
        if (poi.getIncludeInTour()) {
            return true;
        }
        // The thresholds are checked in rising order, e.g. distance 3000 hides importance 0 and 1
        // but shows 2, and distance 5000 hides everything up to importance 2.
        if (distance >= 2000 && poi.getImportance() <= 0) {
            return false;
        }
        if (distance >= 2500 && poi.getImportance() <= 1) {
            return false;
        }
        if (distance >= 5000 && poi.getImportance() <= 2) {
            return false;
        }
        return true;
    }
}
