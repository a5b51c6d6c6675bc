/*
 * A single shared instance fans four kinds of activity events out to subscribed listeners. Each
 * notify method walks the listener list in subscription order and calls the matching callback on
 * the caller's thread. Subscribing does not check for duplicates, so a listener added twice is
 * called twice per event.
 */
package nl.jalnedex.core.activity;

import java.util.ArrayList;

public class ActivityNotificationHub {
    private final static ActivityNotificationHub instance = new ActivityNotificationHub();
    public static ActivityNotificationHub getInstance() {
        return instance;
    }

    /**
     * Holds listeners in subscription order. Unsubscribe removes only the first equal entry, so
     * one call undoes one subscribe.
     */
    private final ArrayList<ActivityNotificationListener> listeners = new ArrayList<ActivityNotificationListener>();

    public interface ActivityNotificationListener {
        void onActivityStateChanged();
        void onGoalChanged();
        void onIntervalBucketCreated(IntervalBucket b);
        void onLiveStatusUpdated();
    }

    public void notifyActivityStateChanged() {
        for (ActivityNotificationListener most : listeners) {
            most.onActivityStateChanged();
        }
    }

    public void notifyGoalChanged() {
        for (ActivityNotificationListener most : listeners) {
            most.onGoalChanged();
        }
    }

    public void notifyIntervalBucketCreated(IntervalBucket b) {
        for (ActivityNotificationListener most : listeners) {
            most.onIntervalBucketCreated(b);
        }
    }

    public void notifyLiveStatusUpdate() {
        for (ActivityNotificationListener most : listeners) {
            most.onLiveStatusUpdated();
        }
    }

    public void subscribe(ActivityNotificationListener listener) {
        listeners.add(listener);
    }

    public void unsubscribe(ActivityNotificationListener listener) {
        listeners.remove(listener);
    }
}
