package nl.jalnedex.core.sensors.stepcounters;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import timber.log.Timber;

/**
 * Counts the steps taken during a workout with the device's step counter, from start to stop.
 * Devices without a step counter count nothing.
 */
public class StepCounterManager implements SensorEventListener {
    private final Application application;
    private SensorManager sensorManager;
    /** The counter's total at the first reading after start, -1 until then. */
    private float counterAtStart = -1;
    private int steps;
    private boolean started;

    /**
     * The application may not have its context yet: the sensor service is looked up on start.
     */
    public StepCounterManager(Application application) {
        this.application = application;
    }

    public void start() {
        if (started) {
            return;
        }
        sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            Timber.i("No step counter on this device");
            return;
        }
        counterAtStart = -1;
        steps = 0;
        started = sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
            Timber.i("Steps this workout: " + steps);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The step counter reports the total since the device booted.
        float total = event.values[0];
        if (counterAtStart < 0) {
            counterAtStart = total;
        }
        steps = (int) (total - counterAtStart);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
