package nl.jalnedex.core.bluetooth;

/**
 * Base of the external sensor connections (heart rate, cadence). A subclass opens its channel in
 * setupChannel, reports progress through setSensorState and hands out its latest readings.
 */
public abstract class SensorManager {

    private volatile Sensor.SensorState sensorState = Sensor.SensorState.NONE;

    public Sensor.SensorState getSensorState() {
        return sensorState;
    }

    public void setSensorState(Sensor.SensorState sensorState) {
        this.sensorState = sensorState;
    }

    /**
     * True when the device can reach the sensor (Bluetooth present and switched on).
     */
    public abstract boolean isEnabled();

    public boolean isConnecting() {
        return sensorState == Sensor.SensorState.CONNECTING;
    }

    public boolean isConnected() {
        return sensorState == Sensor.SensorState.CONNECTED || sensorState == Sensor.SensorState.SENDING;
    }

    /**
     * The latest readings, or null before the first one.
     */
    public abstract Sensor.SensorDataSet getSensorDataSet();

    /**
     * Starts connecting to the sensor for a workout.
     */
    public void onStartTrack() {
        setupChannel();
    }

    /**
     * Closes the connection; the manager is not used again afterwards.
     */
    public void shutdown() {
        onDestroy();
        setSensorState(Sensor.SensorState.NONE);
    }

    protected abstract void setupChannel();

    public abstract void onDestroy();
}
