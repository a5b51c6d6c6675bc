package nl.jalnedex.core.activity;

import android.location.Location;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.settings.BaseAppSettings;

/**
 * Pauses a running workout when the runner stands still and resumes it when they move on, if
 * auto-pause is switched on. A workout paused by hand is never resumed here.
 */
public class AutoPauseListener {
    /** Below this speed (km/h) the runner counts as standing still. */
    static final double PAUSE_BELOW_KMH = 1.5;
    /** From this speed (km/h) an auto-paused workout resumes. */
    static final double RESUME_FROM_KMH = 3.0;
    /** How long (ms) the runner must stand still before the workout pauses. */
    static final long STANDING_STILL_MS = 5000;

    private long standingStillSince = -1;

    /**
     * @param location the accepted fix
     * @param speed    the speed in km/h measured up to this fix
     */
    public void handleLocationChanged(Location location, double speed) {
        if (!BaseAppSettings.get().enableAutoPause()) {
            standingStillSince = -1;
            return;
        }

        RunData runData = BaseApplication.getBaseApp().getRunData();

        if (runData.isRunning()) {
            if (speed >= PAUSE_BELOW_KMH) {
                standingStillSince = -1;
            } else if (standingStillSince < 0) {
                standingStillSince = location.getTime();
            } else if (location.getTime() - standingStillSince >= STANDING_STILL_MS) {
                standingStillSince = -1;
                // A visual pause marks the pause as automatic and lets the coach announce it.
                runData.pauze(true);
            }
        } else {
            standingStillSince = -1;
            if (runData.isPaused() && runData.isAutoPause && speed >= RESUME_FROM_KMH) {
                runData.start();
            }
        }
    }
}
