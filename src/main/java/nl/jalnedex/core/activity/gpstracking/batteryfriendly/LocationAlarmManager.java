/*
 * Wakes the app on a fixed schedule to take one location fix, then turns location listening off
 * until the next wake-up. startListening registers a broadcast receiver, arms a repeating wakeup
 * alarm whose PendingIntent targets that receiver, and subscribes this object to the application's
 * location manager. Each alarm broadcast asks the location manager to start listening, and the
 * first location or signal reported back stops it again. stopListening undoes all three steps.
 */
package nl.jalnedex.core.activity.gpstracking.batteryfriendly;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.LocationUpdateListener;

import timber.log.Timber;

public class LocationAlarmManager implements LocationUpdateListener {
    private static final String INTENT_FILTER = "nl.jalnedex.locationalarm";

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private ContextWrapper mOwner;

    /**
     * Runs for every alarm broadcast. It reads mApp only when a broadcast arrives, after the field
     * initializer below has run, and does nothing if the application has no location manager at
     * that moment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Received intent " + intent.toString());
            if (mApp.getLocationManager() != null) {
                mApp.getLocationManager().tryStartListening(mOwner);
            }
        }
    };
    private BaseApplication mApp = BaseApplication.getBaseApp();

    public LocationAlarmManager(ContextWrapper owner) {
        alarmManager = (AlarmManager) owner.getSystemService(Context.ALARM_SERVICE);
        // new Intent(INTENT_FILTER) sets the action, so the broadcast matches the IntentFilter
        // registered in startListening.
        pendingIntent = PendingIntent.getBroadcast(owner, 0, new Intent(INTENT_FILTER), 0);
        mOwner = owner;
    }

    private void processLocation(Location location) {
        mApp.getLocationManager().stopListening();
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.i("Location changed.");
        processLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Timber.i("Provider disabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Timber.i("Provider enabled: " + provider);
    }

    @Override
    public void onSignalReceived(Location location) {
        Timber.i("Signal received.");
        processLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Timber.i("Status changed: " + status);
    }

    public void startListening(Context context) {
        Timber.i("start listener");
        context.registerReceiver(receiver, new IntentFilter(INTENT_FILTER));
        // The first alarm fires at once, and 15 * 60 * 1000 = 900000 ms repeats it every fifteen
        // minutes, waking the device if it sleeps; the system may batch repeating alarms, so the
        // spacing is approximate.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 15 * 60 * 1000, pendingIntent);

        mApp.getLocationManager().addListener(this);
    }

    public void stopListening() {
        Timber.i("stop listener");
        alarmManager.cancel(pendingIntent);

        // The receiver is unregistered through mOwner, so startListening must have been given that
        // same context. Unregistering a receiver the context never registered throws
        // IllegalArgumentException, as does calling this method twice.
        mOwner.unregisterReceiver(receiver);

        mApp.getLocationManager().stopListening();
    }
}
