package nl.jalnedex.core.activity;

/**
 * A point on a registration's route where the audio coach plays a fragment once the runner passes
 * it: within RadiusInMeters of the distance along the route and of the coordinate.
 */
public class InschrijvingWaypoint {
    public int AfstandVanafStartInMeters;
    public int RadiusInMeters;
    public double Latitude;
    public double Longitude;
    /** Name of the audio fragment under audiocoaching/waypoints. */
    public String AudioFragmentKey;
}
