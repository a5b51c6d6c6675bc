/*
 * Plays a waypoint's audio fragment when a runner passes it. On each location update it follows
 * the first waypoint, beyond the last triggered one, whose course distance and position are both
 * in range. The sound fires on the first fix that lies farther from the waypoint's coordinate than
 * the fix before it. The instance keeps the waypoint being followed and the last measured distance
 * to it, while RunData.previousWaypointAfstand records the last triggered waypoint across calls.
 */
package nl.jalnedex.core.activity;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.gis.PolylineUtil;

import timber.log.Timber;

public class WaypointManager {

    public final static boolean IsEnabled = true;

    protected final BaseApplication app;

    public WaypointManager(BaseApplication app)
    {
        this.app = app;
    }

    /**
     * With a radius of 25 m, the runner must be within 100 m of the coordinate.
     */
    public final static int CoordinaatRadiusMultiplier = 4; // afstand tot coordinaat moet binnen radius * multiplier vallen.

    private int currentWaypointAfstandVanafStartInMeters = 0;
    private float previousAfstandTotWaypoint = 1000.0f;             // vorige gemeten afstand tot het waypoint [m]

    public void handleLocationUpdate(DataPoint currentPoint)
    {
        RunData data = app.getRunData();
        if (!data.hasInschrijving()) {
            return;
        }

        Inschrijving inschr = data.getInschrijving();
        if (!inschr.hasWaypoints())
            return;

        for (InschrijvingWaypoint waypoint : inschr.Waypoints)
        {
            // A triggered waypoint sets previousWaypointAfstand to its own course distance, so it
            // and every earlier waypoint are skipped while that value stands.
            if (waypoint.AfstandVanafStartInMeters > data.previousWaypointAfstand)
            {
                float absoluteAfstandVerschil = Math.abs(currentPoint.afstandInMeters - waypoint.AfstandVanafStartInMeters);
                // For example, a waypoint at 2000 m with a 50 m radius is in range from 1950 m to
                // 2050 m covered.
                boolean waypointInRange = currentPoint.afstandInMeters >= waypoint.AfstandVanafStartInMeters - waypoint.RadiusInMeters
                        && currentPoint.afstandInMeters <= waypoint.AfstandVanafStartInMeters + waypoint.RadiusInMeters;


                // nu dan ook op locatie kijken:
                float absoluteAfstandTotCoordinaat = PolylineUtil.distance(currentPoint.latitude, currentPoint.longitude, waypoint.Latitude, waypoint.Longitude);
                boolean inrangeKm = absoluteAfstandTotCoordinaat <= (waypoint.RadiusInMeters * CoordinaatRadiusMultiplier);

                if (waypointInRange && IsEnabled )
                {
                    // Op de emulator wordt de locatie niet gecontroleerd:
                    if (app.isEmulator() || inrangeKm) {
                        // Switching to another waypoint resets the last distance to 100000 m, so
                        // the first fix near it counts as getting closer.
                        if (waypoint.AfstandVanafStartInMeters != currentWaypointAfstandVanafStartInMeters) {
                            Timber.i("In range van nieuw waypoint: " + waypoint.AfstandVanafStartInMeters);
                            currentWaypointAfstandVanafStartInMeters = waypoint.AfstandVanafStartInMeters;

                            previousAfstandTotWaypoint = 100000.0f; // opnieuw beginnen met meten.
                        }

                        // Je bent in de range. Nu gaan we kijken of je dichterbij komt:
                        boolean isDichter = absoluteAfstandTotCoordinaat <= previousAfstandTotWaypoint;


                        Timber.i("Afstand: " + absoluteAfstandVerschil + ", vorige meting: " + previousAfstandTotWaypoint + (isDichter ? " (beter)" : " (slechter)"));

                        // An equal distance counts as closer. For example, fixes at 40 m, 20 m and
                        // then 25 m trigger the sound on the third.
                        if (!isDichter) {
                            // Je loopt weer van het waypoint af: geluid triggeren.
                            app.getAudioCoach().waypoint(waypoint.AudioFragmentKey);

                            data.previousWaypointAfstand = waypoint.AfstandVanafStartInMeters;
                        }

                        previousAfstandTotWaypoint = absoluteAfstandTotCoordinaat;

                        // Stop bij het eerste waypoint in range:
                        break;
                    }
                }
            }

        }

    }
}
