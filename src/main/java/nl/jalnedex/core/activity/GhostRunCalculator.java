/*
 * Moves a map marker along the route of the current inschrijving at that inschrijving's average
 * speed. prepareGhostRun decides from the run data whether a map exists and the goal is ghost
 * running with a route. prepareGhostTrack then puts the marker at the route start and precomputes,
 * for each route point, the cumulative distance and the time the ghost reaches it. updatePosition
 * places the marker according to the elapsed time of the latest recorded data point, and clear
 * drops the track and marker so preparation can start over. The setEnabled switch and the
 * per-training flag must both be true for anything to happen.
 */
package nl.jalnedex.core.activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedList;
import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.LatLngWithTimeAndDistance;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.sybelix.common.util.MathUtils;

import timber.log.Timber;

/**
 * Laat een 'spook' over de kaart lopen langs de route van de inschrijving, met de gemiddelde
 * snelheid van die inschrijving.
 */
public class GhostRunCalculator {

    private final BaseApplication app;
    private GoogleMap googleMap;
    private final int markerResourceId;
    /**
     * Set by prepareGhostRun from the run data; the enabled field below is the separate switch set
     * through setEnabled.
     */
    private boolean enabledForTraining = false;
    private boolean enabled = true;
    private Marker marker;
    /**
     * One entry per route point, with its cumulative distance and the time the ghost reaches it.
     * Filled by prepareGhostTrack and emptied by clear.
     */
    private final List<LatLngWithTimeAndDistance> locationData = new LinkedList<>();

    public GhostRunCalculator(BaseApplication app, GoogleMap googleMap, int markerResourceId) {
        this.app = app;
        this.googleMap = googleMap;
        this.markerResourceId = markerResourceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        Timber.i("enabled: " + enabled);
    }

    public void clear() {
        enabledForTraining = false;
        locationData.clear();
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public void prepareGhostRun() {
        enabledForTraining = googleMap != null
                && app.getRunData().hasInschrijving()
                && app.getRunData().getInschrijving().hasDoel()
                && app.getRunData().getInschrijving().getDoel() == Inschrijving.DOEL_GHOST_RUNNING
                && app.getRunData().getInschrijving().hasRoute();

        Timber.i("enabledForTraining: " + enabledForTraining);
    }

    /**
     * Precondition: prepareGhostRun has set enabledForTraining, and the route has at least one
     * point, because the start position is read from index 0.
     */
    public void prepareGhostTrack(List<LatLng> route) {
        if (enabled && enabledForTraining) {
            Timber.i("Preparing ghost run...");

            Integer distanceInMeters = 0;
            LatLng previousLatLng = route.get(0);
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(previousLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(markerResourceId)));

            int i;
            float averageSpeed = app.getRunData().getInschrijving().getAverageSpeed();
            // The loop starts at index 0, so the first entry has distance 0 and the time for zero
            // distance.
            for (i = 0; i < route.size(); i++) {
                LatLng current = route.get(i);
                distanceInMeters += MathUtils.round(PolylineUtil.distance(previousLatLng, current));
                float time = RunData.calculateTimeFromDistanceAndSpeed(distanceInMeters, averageSpeed);
                Timber.i("Preparing ghost run: " + i + " = " + distanceInMeters + " @ " + time);

                locationData.add(new LatLngWithTimeAndDistance(current, distanceInMeters, time));
                previousLatLng = current;
            }

            Timber.i("Prepared.");
        }
    }

    public void updatePosition() {
        // Nothing to show until a track is prepared and at least one data point exists.
        if (!enabledForTraining || !enabled || locationData.size() == 0) {
            return;
        }

        DataPoint latestDataPoint = DataPointSafe.getLatestDataPoint();
        if (latestDataPoint == null) {
            return;
        }

        LatLngWithTimeAndDistance previous = locationData.get(0);

        for (LatLngWithTimeAndDistance entry : locationData) {
            // Picks the first route point whose ghost time is not before the runner's elapsed
            // time, then interpolates between it and the previous point. Example: previous at 100
            // s, entry at 120 s and runner at 110 s give fraction 10 / 20 = 0.5, so the marker
            // sits halfway along that segment.
            if (entry.getTime() >= latestDataPoint.tijdInSecondes) {
                float timeDifference = entry.getTime() - previous.getTime();
                float diffDewisse = (latestDataPoint.tijdInSecondes - previous.getTime());
                // Equal times give fraction 0, as on the first entry, where previous is the entry
                // itself; the marker then sits on the previous point.
                float fraction = timeDifference == 0 ? 0 : diffDewisse / timeDifference;

                LatLng newPosition = PolylineUtil.interpolate(previous.getLatLng(), entry.getLatLng(), fraction);
                marker.setPosition(newPosition);

                return;
            }

            // Advancing previous here keeps interpolation between consecutive route points. If no
            // entry reaches the runner's time, the loop ends without moving the marker.
            previous = entry;
        }

        // Einde route is bereikt
    }
}
