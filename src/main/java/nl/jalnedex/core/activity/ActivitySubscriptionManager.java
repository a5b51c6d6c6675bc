/*
 * A single shared instance relays workout events to every subscribed WorkoutActivityListener, with
 * one notify method per callback, each iterating the subscriber list in order on the caller's
 * thread. On construction it registers itself with ActivityNotificationHub. A goal change there
 * becomes a prepareTraining call here, and a new interval bucket becomes a createMapPin call; the
 * other two hub events are ignored. Besides the ordered list, it keeps a map from listener class
 * to the latest instance of that class, and a free-form measure string with a getter and setter.
 */
package nl.jalnedex.core.activity;

import android.app.Activity;
import android.location.Location;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;

/**
 * De ActivitySubscriptionManager stuurt de WorkoutActivityListener-notificaties door naar elke geregistreerde listener.
 */
public class ActivitySubscriptionManager {

    private final static ActivitySubscriptionManager instance = new ActivitySubscriptionManager();
    private LinkedList<WorkoutActivityListener> subscribers;
    /**
     * Keyed by runtime class, so a second listener of the same class replaces the first entry here
     * while both stay in the subscribers list.
     */
    private HashMap<Class, WorkoutActivityListener> subscriptionMap;
    private String measure = "";

    private ActivitySubscriptionManager() {
        subscribers = new LinkedList<WorkoutActivityListener>();
        subscriptionMap = new HashMap<Class, WorkoutActivityListener>();
        // Registered once, during static initialisation of the instance. The callbacks reach back
        // through getInstance(), which is already assigned once construction has finished.
        ActivityNotificationHub.getInstance().subscribe(new ActivityNotificationHub.ActivityNotificationListener() {

            @Override
            public void onActivityStateChanged() {
            }

            @Override
            public void onGoalChanged() {
                ActivitySubscriptionManager.getInstance().notifyPrepareTraining();
            }

            @Override
            public void onIntervalBucketCreated(IntervalBucket b) {
                ActivitySubscriptionManager.getInstance().notifyCreateMapPin(b);
            }

            @Override
            public void onLiveStatusUpdated() {
            }
        });
    }

    public static ActivitySubscriptionManager getInstance() {
        return instance;
    }

    public String getMeasure() {
        return measure;
    }

    public void notifyCreateMapPin(IntervalBucket intervalBucket) {
        for (WorkoutActivityListener most : subscribers) {
            most.createMapPin(intervalBucket);
        }
    }

    public void notifyLocationChanged(Location location) {
        for (WorkoutActivityListener most : subscribers) {
            most.locationChanged(location);
        }
    }

    public void notifyPause() {
        for (WorkoutActivityListener most : subscribers) {
            most.pause();
        }
    }

    public void notifyPrepareTraining() {
        for (WorkoutActivityListener most : subscribers) {
            most.prepareTraining();
        }
    }

    /**
     * A null owner drops the message for every subscriber instead of passing null on.
     */
    public void notifyPushTestData(Activity owner, String message) {
        if (owner != null) {
            for (WorkoutActivityListener most : subscribers) {
                most.pushTestData(owner, message);
            }
        }
    }

    public void notifyRemoveRoute() {
        for (WorkoutActivityListener most : subscribers) {
            most.clearAndRemoveAllSessionData();
        }
    }

    public void notifyResume() {
        for (WorkoutActivityListener most : subscribers) {
            most.resume();
        }
    }

    public void notifyStatusMessageChanged() {
        for (WorkoutActivityListener most : subscribers) {
            most.onStatusMessageChanged();
        }
    }

    public void notifyUpdateDisplay() {
        for (WorkoutActivityListener most : subscribers) {
            most.updateDisplay();
        }
    }

    public void notifyUpdateGpsSignal(BaseApplication app) {
        for (WorkoutActivityListener most : subscribers) {
            most.updateGpsSignal(app);
        }
    }

    public void notifyUpdateLiveTab() {
        for (WorkoutActivityListener most : subscribers) {
            most.updateLiveTab();
        }
    }

    public void onSignalReceived(Location location) {
        for (WorkoutActivityListener most : subscribers) {
            most.onSignalReceived(location);
        }
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    /**
     * Duplicate subscriptions, judged by equals, are ignored. For a new listener, any earlier map
     * entry of the same class is replaced. For example, subscribing two instances of one fragment
     * class leaves both in the list but only the second in the map.
     */
    public void subscribe(WorkoutActivityListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
            if (subscriptionMap.containsKey(listener.getClass())) {
                subscriptionMap.remove(listener.getClass());
            }
            subscriptionMap.put(listener.getClass(), listener);
        }
    }

    /**
     * Takes a Fragment, so only listeners that are fragments can be removed this way. The map
     * entry for the class is dropped even if it belongs to a different instance than the one
     * removed from the list.
     */
    public void unsubscribe(Fragment listener) {
        subscriptionMap.remove(listener.getClass());
        subscribers.remove(listener);
    }

}
