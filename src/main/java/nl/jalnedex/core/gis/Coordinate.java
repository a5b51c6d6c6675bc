/*
 * A latitude and longitude pair whose public fields callers read and change directly.
 */
package nl.jalnedex.core.gis;

/**
 * A position in degrees.
 */
public class Coordinate {
    public double Latitude;
    public double Longitude;

    public Coordinate(double latitude, double longitude) {
        this.Latitude = latitude;
        this.Longitude = longitude;
    }
}
