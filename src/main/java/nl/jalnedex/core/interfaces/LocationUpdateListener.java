package nl.jalnedex.core.interfaces;

import android.location.Location;
import android.location.LocationListener;

/**
 * Receives the fixes that LocationManagerWrapper accepts. onSignalReceived is called for every fix
 * that passes the jump checks, onLocationChanged (on the main thread) for every fix counted in a
 * running workout.
 */
public interface LocationUpdateListener extends LocationListener {
    @Override
    void onLocationChanged(Location location);

    void onSignalReceived(Location location);
}
