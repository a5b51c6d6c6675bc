/*
 * Records a workout by feeding GPS fixes through Robolectric's shadow LocationManager into the
 * app's RunData. feed moves the latitude 15 m and the fix clock 5 s per fix, and it sets RunData's
 * running seconds to match. This keeps distance, speed, live positions and splits predictable. The
 * main test goes through start, stats, live positions, map, splits, pause, resume and finish in
 * that order, because each step depends on the state left by the one before. The second test
 * checks the panel shown when GPS is off.
 */
package com.dornevik.eventapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.menu.NavigationItem;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.ui.controls.ActivityMapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.text.DecimalFormat;
import java.time.Duration;

/** A workout recorded from the fixes that android's LocationManager delivers. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {
    /** 15 m north of the previous fix, 5 s later: 10.8 km/h. */
    private static final double STEP_DEG = 15 / 111_195.0;

    /**
     * The server rule supplies configuration and collects LivePositions posted during the run.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    /**
     * The shadow the fixes are fed through; it is set in the first test before feed is called.
     */
    private ShadowLocationManager gps;
    /**
     * Fix timestamp in ms, advanced 5000 per fix so that each fix is 5 s after the one before.
     */
    private long fixTime;
    /**
     * Current latitude, raised by STEP_DEG after each fix, including fixes sent while paused.
     */
    private double lat = 52.0862;

    @Test
    public void aWorkoutFollowsTheFedTrack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The Debug menu item is opened next, so the app is marked debuggable before the home
        // screen is built.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        // the debug screen's button opens the workout screen
        MainActivity home = Screens.home();
        Screens.openFromMenu(home, NavigationItem.Debug);
        Screens.shown(home).requireView().findViewById(R.id.debugWorkoutActivity).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(WorkoutActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<WorkoutActivity> screen = Robolectric.buildActivity(WorkoutActivity.class, next).setup();
        WorkoutActivity workout = screen.get();
        Screens.idle();

        // without a fix yet, resuming the screen starts the run and its foreground service
        RunData run = EventApp.getApp().getRunData();
        // The run is already running before any fix arrives, as the comment above says.
        assertTrue(run.isRunning());
        assertEquals(TrackActivityService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        fixTime = System.currentTimeMillis();
        // 81 fixes at seconds 0 to 400 make 80 steps of 15 m, which is 1200 m in 400 s, or 3 m/s =
        // 10.8 km/h.
        feed(run, 0, 81);
        assertEquals(1200, run.getDistance(), 30);
        assertEquals(10.8, run.getAverageSpeed(), 0.5);
        // Advances the main looper 2 s so the stats view has updated before its text is compared
        // with the formatter's output.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RunDataFormatter.getFormattedDistanceInKmOrMile(run.getDistance(), false, new DecimalFormat("#.##")),
                ((TextView) workout.findViewById(R.id.workout_stats_fragment_distance)).getText().toString());

        // the own position went to the server every 15 s of running time
        Screens.waitFor(() -> server.get().data().get("LivePositions") != null
                && server.get().data().get("LivePositions").getAsJsonArray().size() >= 26);
        for (JsonElement posted : server.get().data().get("LivePositions").getAsJsonArray()) {
            JsonObject position = posted.getAsJsonObject();
            // Time / 5 uses integer division to give the fix index at that running second, so a
            // post at 30 s expects the start latitude plus 6 steps; 0.0002° is roughly 22 m of
            // slack.
            assertEquals(52.0862 + position.get("Time").getAsInt() / 5 * STEP_DEG, position.get("Lat").getAsDouble(), 0.0002);
        }

        // the map page draws the route run so far
        ActivityMapView map = workout.findViewById(R.id.activity_map_view);
        assertFalse(Screens.drawn(Screens.map(map.getMapView()), "polylines").isEmpty());

        // the first kilometre is a split of about 333 s on the splits page
        IntervalBucket first = DataPointSafe.getIntervals().getFirst();
        assertEquals(1000, first.intervalDisplayValue, 20);
        // 1000 m at 3 m/s takes 1000 / 3 ≈ 333 s.
        assertEquals(333, first.timeInBucket, 10);
        assertTrue(((RecyclerView) workout.findViewById(R.id.activitySplitTable)).getAdapter().getItemCount() >= 1);

        // pause: fixes no longer count, the finish panel shows
        workout.findViewById(R.id.btnPauze).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The finish panel only appears after pausing, which the finish step later relies on.
        assertTrue(run.isPaused());
        assertEquals(View.VISIBLE, workout.findViewById(R.id.finish_panel).getVisibility());
        int paused = run.getDistance();
        // Five fixes while paused still move lat on by 75 m, but the distance must not change.
        feed(run, 405, 5);
        assertEquals(paused, run.getDistance());

        // resume: the start button carries on from the same distance
        workout.findViewById(R.id.btnStart).performClick();
        assertTrue(run.isRunning());
        // Ten fixes after resuming span nine 15 m steps, 135 m, which clears the 100 m margin.
        feed(run, 405, 10);
        assertTrue(run.getDistance() > paused + 100);

        // finish: the run stops and, for the event's guest user, the screen closes unsaved
        workout.findViewById(R.id.btnPauze).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Finishing closes the screen without saving only for a guest user, so this is checked
        // first.
        assertTrue(EventApp.getApp().isGuestUser());
        workout.findViewById(R.id.btnFinish).performClick();
        assertFalse(run.isRunning());
        assertTrue(workout.isFinishing());
        // Takes the activity through the rest of its lifecycle so the run and service are torn
        // down before the next test.
        screen.pause().stop().destroy();
    }

    @Test
    public void withGpsOffThePanelsButtonOpensTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With the GPS provider disabled before setup, the screen shows its GPS-off panel at once.
        ActivityController<WorkoutActivity> screen = Robolectric.buildActivity(WorkoutActivity.class).setup();
        Screens.idle();

        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.pnlGpsUit).getVisibility());
        screen.get().findViewById(R.id.btnEnableGPS).performClick();
        // The panel's button must lead to the system location settings action.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Screens.nextStarted().getAction());
        screen.pause().stop().destroy();
    }

    /** Delivers count fixes, one every 5 s of running time from the given second on. */
    private void feed(RunData run, int fromSecond, int count) {
        // Each fix sets running seconds fromSecond + 5 × i first, so the fix counts at that
        // running time; idling after each fix lets the app handle it before the next one.
        for (int i = 0; i < count; i++) {
            run.runningSecondsOverwrite = fromSecond + 5 * i;
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(5.1125);
            fix.setAccuracy(5);
            fix.setSpeed(3);
            fix.setTime(fixTime);
            gps.simulateLocation(fix);
            Screens.idle();
            lat += STEP_DEG;
            fixTime += 5000;
        }
    }
}
