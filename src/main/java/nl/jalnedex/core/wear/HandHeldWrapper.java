/*
 * Connects the workout view model to wearables through EventBus. After init, each view-model timer
 * tick copies the WorkoutModel into a WearActivityDataEvent, adds interval or oefening progress
 * derived from the app's RunData, and posts it while mWearEnabled is true. A start notice is
 * posted as a WearMessageEvent bound for the watch. Incoming WearMessageEvent commands drive the
 * view model, save online, or start TrackActivityService. Heart-rate events are cached with their
 * arrival time for the two heart-rate getters.
 */
package nl.jalnedex.core.wear;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.InschrijvingOefening;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.IntervalCalculator;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.interfaces.events.WearActivityDataEvent;
import nl.jalnedex.core.interfaces.events.WearActivityHeartrateEvent;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.workout.WorkoutModel;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.api.EmptyCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;

public class HandHeldWrapper
{
    private BaseApplication mApp;
    private WorkoutViewModel mViewModel;
    /**
     * Set at construction, so the 60-second window in getHasHeartRate counts from then until a
     * first reading arrives.
     */
    private Date mLastHeartRateReceived = new Date();
    private float mHeartRate;

    /**
     * Cleared when a posted data event finds no subscriber; ticks then still build the snapshot
     * but stop posting it.
     */
    public boolean mWearEnabled = true;

    /**
     * Must run before any tick or message, since mApp is null until then. A second call would make
     * EventBus.register throw because this object is already registered.
     */
    public void init(BaseApplication pApp)
    {
        mApp = pApp;
        mViewModel = WorkoutViewModel.getInstance();

        setViewModelListeners();

        EventBus.getDefault().register(this);
    }

    private void setViewModelListeners()
    {
        mViewModel = WorkoutViewModel.getInstance();
        mViewModel.setWearListener(new WearListener()
        {

            @Override
            public void onStart()
            {
                // The true flag makes HandHeldService forward the text to the watch on its
                // messages path.
                WearMessageEvent e = new WearMessageEvent("startTijdMetenMesage", true);
                EventBus.getDefault().post(e);
            }

            @Override
            public void timerTick()
            {
                WorkoutModel m = mViewModel.dataModel;
                WearActivityDataEvent e = new WearActivityDataEvent();
                e.RunningTime = m.RunningTime.get();
                e.Speed = m.Speed.get();
                e.SpeedUnit = m.SpeedUnit.get();
                e.Distance = m.Distance.get();
                e.DistanceUnit = m.DistanceUnit.get();
                e.State = m.State.get();
                e.PausedState = m.PausedState.get();
                e.HeartRate = m.Heartrate.get();
                addIntervalValuesToWearEvent(e);
                if(mWearEnabled){
                    EventBus.getDefault().post(e);
                }

            }
        });
    }

    /**
     * Fills the five interval fields in one of two modes. If the run has an inschrijving with
     * oefeningen and is not trainingVoltooid, it reports the current oefening. Otherwise it
     * reports the newest interval bucket, returning early and leaving the fields untouched when
     * there are no buckets.
     */
    private void addIntervalValuesToWearEvent(WearActivityDataEvent e){
        String intervalText = null;
        String subIntervalText = null;
        String ofOefeningText = "";
        long progress = 0;
        int max = 0;

        RunData rundata = mApp.getRunData();
        long runningLong = rundata.getRunningTime();
        boolean trainingVoltooid = rundata.isTrainingVoltooid;

        if(rundata.hasInschrijving() && rundata.getInschrijving().hasOefeningen() && !trainingVoltooid) {
            ArrayList<InschrijvingOefening> oefeningen = rundata.getInschrijving().Oefeningen;

            /**
             * Get the current oefening
             */
            InschrijvingOefening oefening = oefeningen.get(0);
            // index is 1-based. The loop keeps the last oefening whose start is at or before the
            // corrected running time and relies on ascending starts, since it breaks at the first
            // later one. Example: starts 0, 60 and 120 at corrected time 90 give the second
            // oefening and index 2.
            int index = 1;
            for (int i = 0; i < oefeningen.size(); i++) {
                if (oefeningen.get(i).StartTijdInSecondes <= (runningLong + rundata.oefeningCorrectieOffsetTime)) {
                    oefening = oefeningen.get(i);
                    index = i + 1;
                } else
                    break;
            }

            // Example: the second oefening starts at 60 and lasts 30. At corrected time 95, 95 >=
            // 90, so it counts as finished and no progress or title is sent.
            if ((runningLong + rundata.oefeningCorrectieOffsetTime) >= (oefening.StartTijdInSecondes + oefening.DuurInSecondes)) {
                //oefening is afgerond
                oefening = null;
            }


            if (oefening != null && !trainingVoltooid) {
                LinkedList<IntervalBucket> oefeningenList = DataPointSafe.getOefeningen();

                if(oefeningenList != null && oefeningenList.size() != 0) {
                    // Takes the bucket at the same zero-based position as the oefening, so
                    // DataPointSafe's list must line up with Oefeningen.
                    IntervalBucket o = oefeningenList.get(index - 1);
                    progress = o.timeInBucket;
                }
                max = oefening.DuurInSecondes;
                // The big text is progress as plain digits, e.g. 45 becomes "45". The max is the
                // oefening duration, so the watch can show progress against it.
                intervalText = ""+progress;
                subIntervalText = oefening.Titel;
            }

            // Still set when the current oefening has finished, e.g. "Oefening 2 / 3".
            ofOefeningText = "Oefening " + index + " / " + oefeningen.size();

        }else{//alleen interval
            /**
             * Support for interval watch-ui (progress + text)
             **/

            if(DataPointSafe.getIntervals() == null || DataPointSafe.getIntervals().size() == 0)
                return;

            IntervalCalculator calculator = mApp.getRunData().getIntervalCalculator();
            // Only the last bucket, the one currently filling, is reported.
            IntervalBucket bucket = DataPointSafe.getIntervals().getLast();
            // interval type 0 = time, 1 = distance
            if(mApp.getRunData().getIntervalCalculator().getIntervalType() == IntervalCalculator.TYPE_TIME){
                progress = bucket.timeInBucket;
                intervalText = ""+bucket.timeInBucket;
            }else{
                progress = bucket.distanceInBucket;
                intervalText = ""+bucket.distanceInBucket;
            }

            // Only the listed values get a label: 500, 1000, 5000 and 10000 for distance, and 60,
            // 300 and 600 for time. Any other value leaves subIntervalText null.
            if(calculator.getIntervalType() == IntervalCalculator.TYPE_DISTANCE){
                if(calculator.getIntervalValue() == 500)
                    subIntervalText = "500 m.";
                else if(calculator.getIntervalValue() == 1000)
                    subIntervalText = "1 km.";
                else if(calculator.getIntervalValue() == 5000)
                    subIntervalText = "5 km.";
                else if(calculator.getIntervalValue() == 10000)
                    subIntervalText = "10 km.";
            }else if(calculator.getIntervalType() == IntervalCalculator.TYPE_TIME){
                if(calculator.getIntervalValue() == 60)
                    subIntervalText = "1 min.";
                else if(calculator.getIntervalValue() == 5*60)
                    subIntervalText = "5 min.";
                else if(calculator.getIntervalValue() == 10*60)
                    subIntervalText = "10 min.";
            }

            // The max is the interval length itself, e.g. 1000 for a "1 km." interval, so a bucket
            // at 250 shows a quarter.
            max = (int)mApp.getRunData().getIntervalCalculator().getIntervalValue();
            ofOefeningText = "Interval";
        }

        e.IntervalProgress = progress;
        e.IntervalProgressMax = max;
        e.IntervalBigCounterText = intervalText;
        e.IntervalSmallCounterSubText = subIntervalText;
        e.IntervalOfOefeningText = ofOefeningText;
    }


    @Subscribe
    public void onEvent(WearMessageEvent e)
    {
        String message = e.Message;
        if (message == null)
        {
            return;
        }

        // Commands match by exact string. Any other text is ignored.
        if (message.equals("start"))
        {
            // RunData.unstop runs before the view model starts timing from the wear request.
            mApp.getRunData().unstop();
            mViewModel.startTijdFromWear();
        }
        else if (message.equals("pause"))
        {
            mViewModel.doPause();

        }
        else if (message.equals("stop"))
        {
            mViewModel.doStop();
        }
        else if (message.equals("saveActivityOnline"))
        {
            // Posts the bare string so any String subscriber hears of the save. The save then
            // passes an EmptyCallback, so its outcome is not handled here.
            EventBus.getDefault().post("saveActivityOnline");
            mApp.getBackupManager().saveActivityOnline(mApp.getRunData().backupId, mApp.getBackupManager().runDataToModel(false, false), new EmptyCallback<>());
        }
        else if(message.equals("startActivityService")){
            Intent mIntent = new Intent();
            Bundle BundleData = new Bundle();
            // The extras mark the start as coming from the watch and name the main and timing
            // activity classes to return to.
            BundleData.putBoolean("KEY_STARTED_FROM_WEAR", true);
            BundleData.putSerializable("KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL", mApp.getMainActivityClass());
            BundleData.putSerializable("KEY_RETURN_ACTIVITY", mApp.GetTijdMetenActivityClass());

            mIntent.putExtras(BundleData);
            mIntent.setClass(mApp, TrackActivityService.class);
            mApp.startService(mIntent);
        }

    }

    public interface WearListener
    {
        public void onStart();

        public void timerTick();
    }

    @Subscribe
    public void onEvent(NoSubscriberEvent event){
        // EventBus posts NoSubscriberEvent when an event reaches no subscriber, e.g. after
        // HandHeldService unregisters in onDestroy.
        if(event.originalEvent instanceof WearActivityDataEvent){
            mWearEnabled = false;
        }
    }

    @Subscribe
    public void onEvent(WearActivityHeartrateEvent event)
    {
        // -1 means no reading. mHeartRate becomes 0 but the timestamp is kept, so the last real
        // reading still counts toward the window.
        if(event.heartRate != -1)
        {
            mLastHeartRateReceived = new Date();
            mHeartRate = event.heartRate;
        }else
            mHeartRate = 0;
    }

    public boolean getHasHeartRate(){
        // Integer division by 1000 gives whole seconds, e.g. 59,999 ms gives 59 and counts as
        // recent, while 60,000 ms does not.
        long timeDiff = (new Date().getTime()-mLastHeartRateReceived.getTime()) / 1000;
        return timeDiff < 60 && mHeartRate != -1;
    }

    public float getHeartRate(){
        if(mHeartRate == -1)
            return 0;

        return mHeartRate;
    }
}
