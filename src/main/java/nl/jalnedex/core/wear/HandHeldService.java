/*
 * Runs on the phone as the wearable listener and bridges EventBus and the Wearable APIs inherited
 * from ServiceBase. Creating the service registers it on the bus and posts WearEnabledEvent(true);
 * destroying it unregisters and posts false. Activity data events from the bus are packed into a
 * DataMap and pushed over the data layer to the node ServiceBase found. Messages from the watch
 * become bus events. WearMessageEvents flagged for other devices are sent back out as messages.
 */
package nl.jalnedex.core.wear;

import android.content.Intent;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import nl.jalnedex.core.interfaces.events.WearActivityDataEvent;
import nl.jalnedex.core.interfaces.events.WearActivityHeartrateEvent;
import nl.jalnedex.core.interfaces.events.WearEnabledEvent;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class HandHeldService extends ServiceBase
{

    /**
     * Data-layer path under which activity snapshots are published, so the receiving side must
     * listen on it.
     */
    private static final String START_ACTITVITY_PATH = "/tijdmeten";
    private static final String MESSAGES_PATH = "/messages";

    @Override
    public void onCreate()
    {
        super.onCreate();
        Timber.d("OnCreate called");

        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new WearEnabledEvent(true));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        return START_STICKY;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents){
        super.onDataChanged(dataEvents);
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
        Timber.d("OnDestroy called");

        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new WearEnabledEvent(false));
    }

    @Subscribe
    public void onEvent(WearActivityDataEvent e)
    {
        sendActivityDataToWearable(getDataMapFromEvent(e));
    }

    private DataMap getDataMapFromEvent(WearActivityDataEvent e)
    {
        // These key strings are what the receiving side reads, so renaming a key breaks that
        // contract.
        DataMap map = new DataMap();
        map.putLong("RunningTime", e.RunningTime);
        map.putString("Speed", e.Speed);
        map.putString("SpeedUnit", e.SpeedUnit);
        map.putString("Distance", e.Distance);
        map.putString("DistanceUnit", e.DistanceUnit);
        map.putInt("State", e.State);
        map.putInt("PausedState", e.PausedState);
        map.putInt("HeartRate", e.HeartRate);

        /**
         * Support for watch-ui
         */
        map.putLong("intervalProgress", e.IntervalProgress);
        // The interval fields may be null when HandHeldWrapper had no interval data, e.g. with no
        // buckets.
        map.putInt("intervalProgressMax", e.IntervalProgressMax);
        map.putString("intervalBigText", e.IntervalBigCounterText);
        map.putString("intervalSubText", e.IntervalSmallCounterSubText);
        map.putString("oefeningOfIntervalText", e.IntervalOfOefeningText);

        return map;
    }

    public void sendActivityDataToWearable(DataMap pMap)
    {
        // Updates are dropped, not queued, until ServiceBase's background lookup has set mNodeId.
        if (null != mNodeId)
        {
            new SendToDataLayerThread(START_ACTITVITY_PATH, pMap, mGoogleApiClient).start();
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent)
    {
        // Decoded with the platform default charset. On the heart-rate path the text must parse as
        // a float, e.g. "72.5" gives 72.5f; anything else makes Float.parseFloat throw.
        String payload = new String( messageEvent.getData());
        Timber.d("MessageReceived " + payload);

        if (messageEvent.getPath().equals(MESSAGES_PATH))
        {
            // Posted with SendToOtherDevices false, so onEvent below does not echo the watch's own
            // message back to it.
            EventBus.getDefault().post(new WearMessageEvent(payload, false));
        }
        else if(messageEvent.getPath().equals("messageContainingHeartRateValue")){
            float heartRate = Float.parseFloat(payload);
            EventBus.getDefault().post(new WearActivityHeartrateEvent(heartRate));
        }
    }

    @Subscribe
    public void onEvent(WearMessageEvent e)
    {
        String message = e.Message;
        if (message == null)
        {
            return;
        }

        // Only events posted with the flag set, such as HandHeldWrapper's start notice, are sent
        // to the watch.
        if (e.SendToOtherDevices)
        {
            sendMessage(message, MESSAGES_PATH);
        }

    }
}
