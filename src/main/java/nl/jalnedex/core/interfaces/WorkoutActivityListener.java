/*
 * Declares the callbacks a workout screen implements to follow a workout. They cover the steps of
 * a session (prepare, pause, resume, clearing data), location and signal fixes, interval map pins,
 * status and live-tab refreshes, and GPS signal updates.
 */
package nl.jalnedex.core.interfaces;

import android.app.Activity;
import android.location.Location;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.IntervalBucket;

/**
 * Screens of a workout subscribe through ActivitySubscriptionManager and get these notifications.
 */
public interface WorkoutActivityListener {
    void prepareTraining();

    void updateDisplay();

    void pause();

    void resume();

    void clearAndRemoveAllSessionData();

    void locationChanged(Location location);

    void createMapPin(IntervalBucket bucket);

    void onSignalReceived(Location location);

    void onStatusMessageChanged();

    void pushTestData(Activity activity, String testData);

    void updateLiveTab();

    void updateGpsSignal(BaseApplication app);
}
