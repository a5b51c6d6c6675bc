/*
 * Starts WorkoutActivity on a three-exercise plan, with location permission granted and GPS
 * enabled in Robolectric's shadows. The test then moves RunData's running time by hand and lets
 * the main looper run for two seconds each time so the screen refreshes. The exercise counter, the
 * current exercise's time left and its label are read at 130 s and again at 250 s. The activity is
 * taken down at the end.
 */
package com.dornevik.eventapp.fragments.workout.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.ui.adapters.IntervalOefeningAdapter;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.InschrijvingOefening;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** A training plan's progress on the workout screen: the current exercise, its time left, the count. */
@RunWith(RobolectricTestRunner.class)
public class TrainingPlanTargetFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void theCurrentExerciseAndItsTimeLeftFollowTheRun() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before the activity starts, since the run
        // is expected to be running straight after setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Inschrijving plan = new Inschrijving();
        // Going by the 130 s trace below, the second constructor argument is the exercise's length
        // in seconds, 60 + 120 + 60 = 240 s for the whole plan.
        plan.Oefeningen.add(new InschrijvingOefening("Warm up", 60, 3, 2));
        plan.Oefeningen.add(new InschrijvingOefening("Tempo", 120, 4, 4));
        plan.Oefeningen.add(new InschrijvingOefening("Cool down", 60, 2, 1));
        RunData run = EventApp.getApp().getRunData();
        run.setInschrijving(plan);

        ActivityController<WorkoutActivity> screen = Robolectric.buildActivity(WorkoutActivity.class).setup();
        WorkoutActivity workout = screen.get();
        // setup runs the activity to resumed, and by then the run must already have started.
        assertTrue(run.isRunning());
        // the splits page lists the plan's exercises
        RecyclerView splits = workout.findViewById(R.id.activitySplitTable);
        assertTrue(splits.getAdapter() instanceof IntervalOefeningAdapter);
        assertEquals(3, splits.getAdapter().getItemCount());

        // 130 s into the run: 70 s into the second exercise of 120 s
        run.setRunningTime(130);
        // idleFor moves the looper clock on by two seconds so timed screen updates run and pick up
        // the new running time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2 / 3", ((TextView) workout.findViewById(R.id.lblOefeningCounter)).getText().toString());
        // Tempo has 120 − 70 = 50 s left, and the label joins the exercise's full 120 s with its
        // display text in lower case.
        assertEquals(RunDataFormatter.secondesToDisplay(50, false), ((TextView) workout.findViewById(R.id.workout_target_training_plan_timer)).getText().toString());
        assertEquals(RunDataFormatter.secondesToDisplay(120, false) + " " + plan.Oefeningen.get(1).oefeningForDisplay(EventApp.getApp()).toLowerCase(),
                ((TextView) workout.findViewById(R.id.lblOefening)).getText().toString());

        // past the last exercise the plan is done
        run.setRunningTime(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 250 s is past the plan's 240 s total, so the counter stays at 3 / 3 and the run is
        // flagged as completed.
        assertEquals("3 / 3", ((TextView) workout.findViewById(R.id.lblOefeningCounter)).getText().toString());
        assertTrue(run.isTrainingVoltooid);
        // The activity is driven through pause, stop and destroy so it does not outlive the test.
        screen.pause().stop().destroy();
    }
}
