package nl.jalnedex.core.api.models;

import java.util.Date;

/**
 * One live-tracking position of the running user, posted to the event-app service.
 */
public class PostPositionRequest {
    /** Accuracy in meters. */
    public int Acc;
    /** Altitude in meters. */
    public int Alt;
    /** Cadence in steps or revolutions per minute. */
    public int Cad;
    /** Time of the fix, UTC. */
    public Date Date;
    /** Unique id of this installation. */
    public String Device;
    /** Distance covered in meters. */
    public int Dist;
    /** Heart rate in beats per minute. */
    public int Hr;
    public double Lat;
    public double Lon;
    /** Speed in km/h. */
    public double Spd;
    /** Running time in seconds. */
    public long Time;
    /** The user's guid, null for an anonymous user. */
    public String User;
    /** External id of the participant registration, null when none is claimed. */
    public String RegId;
}
