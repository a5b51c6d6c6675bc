/*
 * Feeds AutoPauseListener location fixes, each with a time in ms and a speed in km/h, and checks
 * how the application's shared run data pauses and resumes. Every test starts from a running run
 * with auto pause on. The tests cover the five-second standstill, a faster fix restarting the
 * wait, a pause by hand clearing it, and runs the listener must leave alone.
 */
package nl.jalnedex.core.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.TestCoreApp;
import nl.jalnedex.core.settings.BaseAppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class AutoPauseListenerTest {

    private final AutoPauseListener listener = new AutoPauseListener();
    private RunData run;

    @Before
    public void running() {
        // The listener is never handed this object, so its effect is seen only through the
        // application's shared run data.
        run = BaseApplication.getBaseApp().getRunData();
        run.start();
        BaseAppSettings.get().enableAutoPause(true);
    }

    private void fix(long ms, double kmh) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setTime(ms);
        listener.handleLocationChanged(location, kmh);
    }

    @Test
    public void standingStillForFiveSecondsPausesAndMovingOnResumes() {
        fix(0, 1.0);
        // At 4999 ms the slow speed has lasted just under 5 s; at 5000 ms it reaches the limit and
        // pauses.
        fix(4_999, 1.0);
        assertTrue(run.isRunning());
        fix(5_000, 1.0);
        assertTrue(run.isPaused());
        assertTrue(run.isAutoPause);

        // walking pace under 3 km/h keeps it paused
        fix(6_000, 2.5);
        assertTrue(run.isPaused());
        fix(7_000, 3.0);
        assertTrue(run.isRunning());
    }

    @Test
    public void aStepInBetweenRestartsTheWait() {
        fix(0, 1.0);
        // The 6 km/h fix breaks the standstill, so the wait restarts at 4000 ms: 8000 is 4 s in
        // and 9000 is 5 s.
        fix(3_000, 6.0);
        fix(4_000, 1.0);
        fix(8_000, 1.0);
        assertTrue(run.isRunning());
        fix(9_000, 1.0);
        assertTrue(run.isPaused());
    }

    @Test
    public void aPauseByHandForgetsTheStandstillBeforeIt() {
        fix(0, 1.0);
        run.pauze();
        // Standing still for 30 s while paused by hand must not count once the run starts again.
        fix(30_000, 1.0);
        run.start();
        fix(31_000, 1.0);
        assertTrue(run.isRunning());
    }

    @Test
    public void aPauseByHandOrAutoPauseSwitchedOffIsLeftAlone() {
        run.pauze();
        fix(0, 10.0);
        assertFalse(run.isRunning());

        run.start();
        BaseAppSettings.get().enableAutoPause(false);
        fix(0, 0.0);
        fix(10_000, 0.0);
        assertTrue(run.isRunning());
    }
}
