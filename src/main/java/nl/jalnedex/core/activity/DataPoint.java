/*
 * Holds one recorded position sample: coordinates, elapsed time, cumulative distance, accuracy,
 * speed, and optional heart rate and cadence. It converts the sample to an Android Location and
 * orders samples by distance.
 */
package nl.jalnedex.core.activity;

import android.location.Location;

public class DataPoint implements Comparable<DataPoint> {
    /**
     * Marker value for heart rate and cadence when no sensor value was recorded.
     */
    public static final int NO_DATA = -1;

    public double latitude;
    public double longitude;
    public double altitude;
    public float tijdInSecondes;
    public int afstandInMeters;
    public int accuracy;
    public double speed;
    public int hartslag = DataPoint.NO_DATA;
    public int cadence = DataPoint.NO_DATA;

    public boolean isFake;

    /**
     * Distance and accuracy are truncated to whole ints, so 12.9 m becomes 12.
     */
    public DataPoint(double lat, double lon, double alt, float accuracy, float timeInSeconds, float distanceInMeters, double speed) {
        this.latitude = lat;
        this.longitude = lon;
        this.altitude = alt;
        this.tijdInSecondes = timeInSeconds;
        this.afstandInMeters = (int) distanceInMeters;
        this.accuracy = (int) accuracy;
        this.speed = speed;
    }

    public Location toLocation() {
        Location result = new Location("gps");
        result.setLatitude(this.latitude);
        result.setLongitude(this.longitude);
        result.setAltitude(this.altitude);
        result.setAccuracy((float) this.accuracy);
        result.setSpeed((float) this.speed);
        // The fraction of the elapsed seconds is dropped, so 95.7 gives a Location time of 95.
        result.setTime((long) this.tijdInSecondes);
        return result;
    }

    @Override
    public int compareTo(DataPoint another) {
        // Ordering uses only afstandInMeters, so two points at the same whole meter compare as
        // equal regardless of position or time.
        if (another.afstandInMeters > this.afstandInMeters) {
            return -1;
        }
        if (another.afstandInMeters == this.afstandInMeters) {
            return 0;
        }
        return 1;
    }
}
