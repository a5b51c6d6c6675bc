/*
 * Runs a full workout under Robolectric to check the phone side of the wear link. Opening
 * WorkoutActivity with location granted starts TrackActivityService, then HandHeldService, whose
 * periodic sends the Watch subscriber catches from the default EventBus. Messages built by
 * message() are fed to onMessageReceived as if a watch sent them. Sends are driven by idling the
 * main looper, not by real time. The running time is pinned so the sent value can be compared.
 */
package nl.jalnedex.core.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.testutil.Screens;
import com.google.android.gms.wearable.MessageEvent;

import nl.jalnedex.core.interfaces.events.WearActivityDataEvent;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.workout.WorkoutViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The wear companion link that a workout starts; no watch is connected. */
@RunWith(RobolectricTestRunner.class)
public class HandHeldServiceTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    /** Takes what the phone would send to the watch every second. */
    public static class Watch {
        /**
         * The most recent event, null until the first send arrives.
         */
        WearActivityDataEvent last;

        /**
         * Once registered, EventBus delivers each posted WearActivityDataEvent here.
         */
        @Subscribe
        public void onEvent(WearActivityDataEvent e) {
            last = e;
        }
    }

    @Test
    public void theWatchGetsTheWorkoutAndCommandsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled GPS provider are set before setup() so the activity finds
        // them when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // setup() takes the activity through create, start and resume.
        ActivityController<WorkoutActivity> workout = Robolectric.buildActivity(WorkoutActivity.class).setup();

        // the started workout starts the foreground service, then the wear link
        assertEquals(TrackActivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Started services are queued in order; the first was read above, so this is the wear
        // link.
        Intent wear = shadowOf(app).getNextStartedService();
        assertEquals(HandHeldService.class.getName(), wear.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from the captured
        // intent and given a start command.
        HandHeldService service = Robolectric.buildService(HandHeldService.class, wear).create().startCommand(0, 1).get();
        Watch watch = new Watch();
        EventBus.getDefault().register(watch);
        // the running time is held, as the wall clock would move it on between a send and the check
        EventApp.getApp().getRunData().runningSecondsOverwrite = 42;

        // Three seconds of main-looper time run whatever sends were posted; at least one must have
        // reached the watch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(watch.last);
        assertEquals(WorkoutViewModel.STATE_STARTED, watch.last.State);
        // The running time is sent as a long.
        assertEquals((long) EventApp.getApp().getRunData().getRunningTime(), watch.last.RunningTime);
        // Distance is compared with the view model's current value.
        assertEquals(WorkoutViewModel.getInstance().dataModel.Distance.get(), watch.last.Distance);

        // the watch's pause button pauses the workout; its heart rate reaches the phone
        service.onMessageReceived(message("/messages", "pause"));
        // A "pause" payload on the /messages path pauses the run data.
        assertTrue(EventApp.getApp().getRunData().isPaused());
        // The heart rate arrives as UTF-8 text on its own path and comes out as a float.
        service.onMessageReceived(message("messageContainingHeartRateValue", "142"));
        assertEquals(142f, EventApp.getApp().getHandHeldWrapper().getHeartRate(), 0);

        // started from the watch, the foreground service returns to the workout screen
        service.onMessageReceived(message("/messages", "startActivityService"));
        // The next queued start shows which service the watch's command asked for.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TrackActivityService.class.getName(), started.getComponent().getClassName());
        // The intent carries WorkoutActivity as a Serializable extra, the screen to return to.
        assertEquals(WorkoutActivity.class, started.getSerializableExtra("KEY_RETURN_ACTIVITY"));
        // Unregistering and destroying the activity keep the shared EventBus and app state from
        // reaching other tests.
        EventBus.getDefault().unregister(watch);
        workout.pause().stop().destroy();
    }

    /**
     * Only getData and getPath are overridden, the two the service reads from these messages; the
     * payload is sent as UTF-8 bytes.
     */
    private static MessageEvent message(String path, String payload) {
        return new MessageEvent() {
            @Override
            public byte[] getData() {
                return payload.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getPath() {
                return path;
            }
        };
    }
}
