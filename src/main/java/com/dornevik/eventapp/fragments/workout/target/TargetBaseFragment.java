/*
 * Base for the workout target displays, receiving workout events from ActivitySubscriptionManager
 * from onCreate until onDestroy. The listener's updateDisplay is forwarded to updateTarget and
 * then updatePossibleTrainingPlanWorkout, and prepareTraining runs on every resume. The other
 * listener callbacks are empty defaults that subclasses may override.
 */
package com.dornevik.eventapp.fragments.workout.target;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;

public abstract class TargetBaseFragment extends Fragment implements WorkoutActivityListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription starts before onCreateView, so subclasses can receive update calls
        // while their views are still null and must check for that.
        ActivitySubscriptionManager.getInstance().subscribe(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivitySubscriptionManager.getInstance().unsubscribe(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after the view exists, so subclasses redo their
        // per-target setup each time.
        prepareTraining();
    }

    @Override
    public abstract void prepareTraining();

    @Override
    public void updateDisplay() {
        // The target is refreshed first, then any training-plan content, on each display update.
        updateTarget();
        updatePossibleTrainingPlanWorkout();
    }

    public abstract void updateTarget();

    public abstract void updatePossibleTrainingPlanWorkout();

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void clearAndRemoveAllSessionData() {
    }

    @Override
    public void locationChanged(Location location) {
    }

    @Override
    public void createMapPin(IntervalBucket segment) {
    }

    @Override
    public void onSignalReceived(Location location) {
    }

    @Override
    public void onStatusMessageChanged() {
    }

    @Override
    public void pushTestData(final Activity a, final String testDataFilePath) {
    }

    @Override
    public void updateLiveTab() {
    }

    @Override
    public void updateGpsSignal(BaseApplication app) {
    }
}
