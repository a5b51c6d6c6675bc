package nl.jalnedex.core.gis.correction;

import android.location.Location;

/**
 * Smooths GPS fixes with a one-dimensional Kalman filter on latitude and longitude. The state's
 * uncertainty (a variance in square meters) grows with the time since the last fix at the rate the
 * runner could move, and each fix pulls the state towards it in proportion to how much more
 * certain the fix is than the state.
 */
public class KalmanLatLongFilter {
    private final float qMetresPerSecond;
    private long timeStampMilliseconds;
    private double lat;
    private double lng;
    /** Negative until the filter has a state. */
    private double variance = -1;

    /**
     * @param qMetresPerSecond how fast the true position may move, in meters per second
     */
    public KalmanLatLongFilter(float qMetresPerSecond) {
        this.qMetresPerSecond = qMetresPerSecond;
    }

    public void SetState(double lat, double lng, float accuracy, long timeStampMilliseconds) {
        this.lat = lat;
        this.lng = lng;
        this.variance = accuracy * accuracy;
        this.timeStampMilliseconds = timeStampMilliseconds;
    }

    /**
     * Returns a copy of the fix at the filtered position, with the filter's accuracy. The first fix
     * the filter sees (without SetState) is taken as it is.
     */
    public Location Process(Location location) {
        float accuracy = Math.max(location.getAccuracy(), 1f);
        long time = location.getTime();

        if (variance < 0) {
            SetState(location.getLatitude(), location.getLongitude(), accuracy, time);
        } else {
            long elapsed = time - timeStampMilliseconds;
            if (elapsed > 0) {
                variance += elapsed * qMetresPerSecond * qMetresPerSecond / 1000.0;
                timeStampMilliseconds = time;
            }
            double gain = variance / (variance + accuracy * accuracy);
            lat += gain * (location.getLatitude() - lat);
            lng += gain * (location.getLongitude() - lng);
            variance = (1 - gain) * variance;
        }

        Location result = new Location(location);
        result.setLatitude(lat);
        result.setLongitude(lng);
        result.setAccuracy((float) Math.sqrt(variance));
        return result;
    }
}
