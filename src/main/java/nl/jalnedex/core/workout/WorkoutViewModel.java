/*
 * Singleton that drives a workout from an activity or a service. attach stores the context. create
 * starts a one-second tick on mHandler, listens for locations and starts GPS tracking, and destroy
 * stops the tick. Each tick reads the shared RunData from BaseApplication, refreshes the GPS
 * state, makes periodic backups, adds fake data points when no fresh location arrives, and copies
 * run values into the WorkoutModel fields. User commands change RunData, the audio coach, the
 * foreground TrackActivityService and the State/PausedState codes. Call attach before create,
 * resume, startTijd or any dialog, because all of them use the stored context.
 */
package nl.jalnedex.core.workout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;

import java.text.DecimalFormat;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.DataPoint;
import nl.jalnedex.core.activity.DataPointSafe;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.audio.HeadSetBroadCastReceiver;
import nl.jalnedex.core.bluetooth.Sensor;
import nl.jalnedex.core.interfaces.LocationUpdateListener;
import nl.jalnedex.core.session.TrackActivityService;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.wear.HandHeldService;
import nl.jalnedex.core.wear.HandHeldWrapper;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.util.PermissionsManager;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WorkoutViewModel extends BaseObservable implements LocationUpdateListener {

    /**
     * Codes written to dataModel.State, chosen by updateGpsSignal and by the start, stop and reset
     * commands.
     */
    public static final int STATE_GPS_DISABLED = 1;
    public static final int STATE_NO_GPS_SIGNAL = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_STOPPED = 4;

    /**
     * Codes written to dataModel.PausedState; AUTO_PAUSED is used when RunData.isAutoPause is true
     * during a pause.
     */
    public static final int PAUSED_STATE_NOT_PAUSED = 1;
    public static final int PAUSED_STATE_PAUSED = 2;
    public static final int PAUSED_STATE_AUTO_PAUSED = 3;
    private WorkoutListener workoutListener;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that happen once.
     */
    private static class LazyHolder {
        static final WorkoutViewModel INSTANCE = new WorkoutViewModel();
    }

    public static WorkoutViewModel getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Observable values the UI binds to; updateDataViewModel rewrites most of them on every tick.
     */
    public WorkoutModel dataModel = new WorkoutModel();
    /**
     * When true, updateGpsSignal treats the GPS as usable even with weak strength. Both "start
     * anyway" dialogs set it, and nothing in this class sets it back to false.
     */
    public boolean _overwriteGpsSearch = false;
    /**
     * Once any signal has arrived while in STATE_NO_GPS_SIGNAL, updateGpsSignal no longer falls
     * back to STATE_NO_GPS_SIGNAL.
     */
    private boolean mHasReceivedGPSAtLeastOnce = false;
    private HandHeldWrapper.WearListener wearListener;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first loads the
     * singleton, so every tick runs on that thread.
     */
    protected Handler mHandler = new Handler();
    public TijdBackupManager backupManager;
    /**
     * Read at the end of each tick; when true, the tick does not reschedule itself.
     */
    private boolean mIsDestroyed = false;

    /**
     * Holds an Activity or a Service for as long as the singleton lives, and each attach replaces
     * it. The lint warning is suppressed because a static singleton keeps it.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    protected Activity mParentActivity;

    private WorkoutViewModel(){ }

    /**
     * Keeps the screen on while this activity's window is shown. It also records the activity for
     * permission requests and for the foreground service extras.
     */
    public void attach(Activity context) {
        this.context = context;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIsDestroyed = false;
        mParentActivity = context;
    }

    /**
     * Leaves mParentActivity as it was, and startTijd and startForegroundService still read it.
     */
    public void attach(Service context) {
        this.context = context;
        mIsDestroyed = false;
    }

    /**
     * Runs about once a second on mHandler, from create until destroy sets mIsDestroyed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            RunData runData = BaseApplication.getBaseApp().getRunData();

            updateGpsSignal();

            // Whole minutes from seconds, e.g. 725 s gives 12.
            long minutesRunning = runData.getRunningTime() / 60;
            // Completed kilometres from meters, e.g. 2450 m gives 2.
            int completedKm = (int) Math.floor(runData.getDistance() / 1000f);

            // TODO: vervang met WorkoutListener
            ActivitySubscriptionManager.getInstance().notifyUpdateDisplay();

            // Example: at minute 12 with the last backup at minute 9, 12 - 3 >= 9 holds, so the
            // minute is stored and a backup runs in the background.
            if (shouldCreateBackup(minutesRunning, runData.lastBackupTimeInMinutes)) {
                runData.lastBackupTimeInMinutes = (int) minutesRunning;
                BaseApplication.getBaseApp().getBackupManager().createBackupInBackground();
            }

            // This code only raises lastCompletedKm, so it does not drop back within a run.
            if (completedKm > runData.lastCompletedKm) {
                runData.lastCompletedKm = completedKm;
            }

            updateDataViewModel();

            if(wearListener != null){
                wearListener.timerTick();
            }

            // A fake point is built when the latest point is missing, is itself fake, or is more
            // than 5 seconds older than the running time.
            if (runData.isRunning()) {
                DataPoint point = DataPointSafe.getLatestDataPoint();
                boolean doFakeFix = false;

                // No recent real location: add a fake point so intervals keep going
                if (point == null || point.isFake || (point.tijdInSecondes + 5) < runData.getRunningTime()) {
                    doFakeFix = true;
                }

                // With no point at all, the fake point starts at coordinates 0,0 with zero
                // distance and speed.
                if (point == null) {
                    point = new DataPoint(0, 0, 0, 100f, runData.getRunningTime(), 0f, 0d);
                }

                if (doFakeFix) {
                    // Copies the last position, distance and speed but stamps the current running
                    // time. Intervals therefore advance without adding distance.
                    point = new DataPoint(point.latitude, point.longitude, point.altitude, 100f, runData.getRunningTime(), point.afstandInMeters, point.speed);
                    point.isFake = true;
                    runData.getIntervalCalculator().updateIntervals(point);

                    // The fake point goes into the track only when an enabled sensor has an
                    // initialized heart-rate reading, so heart rate keeps being recorded;
                    // otherwise it only drives the intervals.
                    if (BaseApplication.getBaseApp().getSensorManager() != null && BaseApplication.getBaseApp().getSensorManager().isEnabled()) {
                        Sensor.SensorDataSet set = BaseApplication.getBaseApp().getSensorManager().getSensorDataSet();
                        if (set != null && set.isInitialized() && set.hasHeartRate()) {
                            runData.addDataPoint(point);
                        }
                    }

                }
            }

            // Reschedules itself about 1000 ms from now; create and destroy remove pending ticks
            // so that two chains do not run at once.
            if (!mIsDestroyed) {
                mHandler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
            }
        }
    };

    /**
     * Backups are spaced further apart as the workout grows: every minute below 10, every 3 from
     * 10, every 5 from 30, and every 10 from 60. Example: elapsed 45 with the last backup at 40
     * gives 45 - 5 >= 40, which is true; with the last at 41 it is false; elapsed 7 with the last
     * at 7 gives false.
     */
    protected boolean shouldCreateBackup(long elapsedMinutes, int lastBackupMinute) {
        if (elapsedMinutes < 10) {
            return (elapsedMinutes > lastBackupMinute) ? true : false;
        } else if(elapsedMinutes >= 10 && elapsedMinutes < 30){
            return (elapsedMinutes - 3 >= lastBackupMinute)  ? true : false;
        } else if(elapsedMinutes >= 30 && elapsedMinutes < 60){
            return (elapsedMinutes - 5 >= lastBackupMinute)  ? true : false;
        } else {
            return (elapsedMinutes - 10 >= lastBackupMinute)  ? true : false;
        }
    }

    protected HeadSetBroadCastReceiver headsetReceiver;

    /**
     * Sets up the session: it creates the headset receiver once, restarts the tick, registers for
     * locations, and starts GPS only when the location service is enabled.
     */
    public void create() {
        if (headsetReceiver == null) {
            headsetReceiver = new HeadSetBroadCastReceiver();
        }

        // Removing the tick first means a repeated create still leaves a single tick chain, whose
        // first run is 100 ms later.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);

        BaseApplication baseApplication = BaseApplication.getBaseApp();
        // Activity and Service are both ContextWrappers, so the cast holds for either attach
        // variant.
        baseApplication.initGpsTracking((ContextWrapper) context);
        if (baseApplication.getLocationManager() != null) {
            baseApplication.getLocationManager().addListener(this);

            if (baseApplication.getLocationManager().isServiceEnabled()) {
                baseApplication.startGpsTracking((ContextWrapper) context);
            }
        }

        updateGpsSignal();

        // A new manager on each create; the reset paths use this one, while the tick uses the
        // application's backup manager.
        backupManager = new TijdBackupManager(baseApplication);

        // Forces GPS_DISABLED only on a real device with a stopped run and the location service
        // off.
        if (baseApplication.getLocationManager() != null && !baseApplication.getLocationManager().isServiceEnabled() && !baseApplication.isEmulator() && baseApplication.getRunData().isStopped()) {
            dataModel.State.set(WorkoutViewModel.STATE_GPS_DISABLED);
        }

        // Announces this instance to EventBus subscribers.
        EventBus.getDefault().post(this);
        mIsDestroyed = false;
    }

    /**
     * Exceptions from unregisterReceiver are swallowed, for example when the receiver is not
     * registered. The tick and any pending delayed start are cancelled, and the flag stops a tick
     * that is already running from reposting.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {

        }

        BaseApplication baseApplication = BaseApplication.getBaseApp();

        if (baseApplication != null && baseApplication.getLocationManager() != null) {
            baseApplication.getLocationManager().removeListener(this);
        }

        mStartHandler.removeCallbacks(mStartDelayedTask);
        mHandler.removeCallbacks(mUpdateTimeTask);

        mIsDestroyed = true;
    }

    public Handler mStartHandler = new Handler();
    /**
     * Runs after the start countdown: it stops the service started for the countdown, then calls
     * startTijd with delayedStartTime already 0, so the run actually starts.
     */
    public Runnable mStartDelayedTask = new Runnable() {
        @Override
        public void run() {
            stopForegroundService();
            startTijd();
        }
    };

    /**
     * Countdown in seconds before startTijd really starts the run; the next startTijd zeroes it.
     */
    public int delayedStartTime;

    public boolean doStartTime() {
        startTijd();
        return true;
    }

    /**
     * Acts as a toggle: from auto-pause it resumes through startTijd. Otherwise it pauses RunData
     * and the coach, shows STOPPED, and picks PausedState from isAutoPause as read after pauze.
     */
    public boolean doPause() {
        if (BaseApplication.getBaseApp().getRunData().isAutoPause) {
            startTijd();
        } else {
            BaseApplication.getBaseApp().getRunData().pauze();
            BaseApplication.getBaseApp().getAudioCoach().pauzeTraining();
            dataModel.State.set(STATE_STOPPED);
            dataModel.PausedState.set(BaseApplication.getBaseApp().getRunData().isAutoPause ? PAUSED_STATE_AUTO_PAUSED : PAUSED_STATE_PAUSED);
        }
        return true;
    }

    /**
     * Pauses rather than resets RunData, so the recorded data remains. The coach gets the distance
     * in km (meters / 1000) and the average speed, and the listener is told last.
     */
    public void doStop() {
        BaseApplication.getBaseApp().getRunData().pauze();
        dataModel.State.set(STATE_STOPPED);
        stopForegroundService();

        BaseApplication.getBaseApp().getAudioCoach().stopTijd(BaseApplication.getBaseApp().getRunData().getDistance() / 1000f, BaseApplication.getBaseApp().getRunData().getAverageSpeed());
        if (workoutListener != null) {
            workoutListener.onStop();
        }
    }

    public void performHardResetWithoutWarning() {
        // Reads the backup id before reset is called, then clears the run, its tegel state and its
        // inschrijving, and removes the drawn route.
        backupManager.discardBackup(BaseApplication.getBaseApp().getRunData().getBackupId());
        BaseApplication.getBaseApp().getRunData().reset();
        BaseApplication.getBaseApp().getRunData().resetTegelState();
        BaseApplication.getBaseApp().getRunData().resetInschrijving();
        removeRoute();
        dataModel.State.set(STATE_STOPPED);
        stopForegroundService();
    }

    /**
     * Only shows the confirmation dialog; the reset itself happens on its positive button.
     */
    private boolean doReset(Context context) {

        showTijdResetMelding(context);

        return true;
    }

    /**
     * The positive button runs performHardResetWithoutWarning, and the negative one only cancels.
     */
    public void showTijdResetMelding(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.reset));
        builder.setMessage(context.getString(R.string.activity_shared_delete_recorded_activity_dialog_message));
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        performHardResetWithoutWarning();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Does the same reset steps inline, then opens cls with FLAG_ACTIVITY_CLEAR_TOP, which brings
     * an existing instance forward and clears the activities above it.
     */
    public void showTijdResetMelding(Context context, boolean finish, Class<?> cls) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.reset));
        builder.setMessage(context.getString(R.string.activity_shared_delete_recorded_activity_dialog_message));
        builder.setCancelable(true);

        builder.setPositiveButton(context.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        backupManager.discardBackup(BaseApplication.getBaseApp().getRunData().getBackupId());
                        BaseApplication.getBaseApp().getRunData().reset();
                        BaseApplication.getBaseApp().getRunData().resetTegelState();
                        BaseApplication.getBaseApp().getRunData().resetInschrijving();
                        removeRoute();
                        dataModel.State.set(STATE_STOPPED);
                        stopForegroundService();
                        dialog.dismiss();
                        Intent intent = new Intent(context, cls);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The wear listener gets timerTick on every tick and onStart from startTijd.
     */
    public void setWearListener(HandHeldWrapper.WearListener listener){
        this.wearListener = listener;
    }

    /**
     * Resets the permission asking state so the GPS request can show again. The request is not
     * awaited, and the start goes ahead either way.
     */
    public void startTijd() {
        BaseApplication baseApplication = BaseApplication.getBaseApp();
        PermissionsManager.resetAskingForPermissions();
        if (!PermissionsManager.hasGPSPermissions(context)) {
            PermissionsManager.requestGPSPermissions(mParentActivity);
        }
        if(delayedStartTime != 0){
            // Example: delayedStartTime 5 schedules mStartDelayedTask 5000 ms ahead; zeroing the
            // field makes that later startTijd start the run.
            mStartHandler.postAtTime(mStartDelayedTask, SystemClock.uptimeMillis() + delayedStartTime * 1000);
            delayedStartTime = 0;
        } else {
            baseApplication.getRunData().start();
            dataModel.State.set(STATE_STARTED);
            dataModel.PausedState.set(PAUSED_STATE_NOT_PAUSED);
        }
        // Runs in both branches, so the foreground service also covers the countdown.
        startForegroundService();

        if(wearListener != null){
            wearListener.onStart();
        }
    }

    /**
     * Calls create first, restarting the tick and GPS. It then starts RunData directly, without
     * the permission check, countdown, foreground service or wear onStart.
     */
    public void startTijdFromWear() {
        create();
        BaseApplication baseApplication = BaseApplication.getBaseApp();
        baseApplication.getRunData().start();
        dataModel.State.set(STATE_STARTED);
        dataModel.PausedState.set(PAUSED_STATE_NOT_PAUSED);
    }

    /**
     * Passes the main activity class and the attached activity's class as extras to
     * TrackActivityService; this needs mParentActivity from attach(Activity). HandHeldService is
     * started as well.
     */
    private void startForegroundService() {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL", BaseApplication.getBaseApp().getMainActivityClass());
        bundle.putSerializable("KEY_RETURN_ACTIVITY", mParentActivity.getClass());
        intent.putExtras(bundle);

        intent.setClass(context, TrackActivityService.class);

        context.startService(intent);
        context.startService(new Intent(context, HandHeldService.class));
    }


    protected void updateDataViewModel() {
        RunData runData = BaseApplication.getBaseApp().getRunData();

        dataModel.RunningTime.set(runData.getRunningTime());
        // The "#.##" pattern keeps at most two fraction digits and drops trailing zeros.
        dataModel.Distance.set(RunDataFormatter.getFormattedDistanceInKmOrMile(runData.getDistance(), false, new DecimalFormat("#.##")));
        dataModel.NonFormattedDistanceInMeters.set(runData.getDistance());
        dataModel.DistanceUnit.set(UnitSettings.getDistanceUnit());
        dataModel.AvgSpeed.set(RunDataFormatter.getFormattedSpeed(runData.getAverageSpeed(), false, false));
        dataModel.Speed.set(RunDataFormatter.getFormattedSpeed(runData.getSpeed(), false, false));
        // Picks one of four labels: metric or imperial, each as pace or speed, following the
        // settings.
        dataModel.SpeedUnit.set(UnitSettings.speedUnitIsMetric() ? ((BaseAppSettings.get().showSnelheidInPace() ? context.getString(R.string.pace_metric) : context.getString(R.string.speed_metric_abbr))) : ((BaseAppSettings.get().showSnelheidInPace() ? context.getString(R.string.pace_imperial) : context.getString(R.string.speed_imperial_abbr))));
        dataModel.Calories.set(runData.getKcal());
        dataModel.hasHeartrateData.set(runData.hasHeartRateData());
        updateHartslag();
        // Auto-pause wins. A pause with zero running time means the run never started, so it shows
        // STOPPED and not paused; any other pause shows PAUSED.
        if (runData.isPaused()) {
            if (runData.isAutoPause) {
                dataModel.PausedState.set(PAUSED_STATE_AUTO_PAUSED);
            } else if (runData.getRunningTime() == 0) {
                dataModel.State.set(STATE_STOPPED);
                dataModel.PausedState.set(PAUSED_STATE_NOT_PAUSED);
            } else {
                dataModel.PausedState.set(PAUSED_STATE_PAUSED);
            }
        } else {
            dataModel.PausedState.set(PAUSED_STATE_NOT_PAUSED);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Timber.d(location.toString());

        // Forwards each location to the subscribers through ActivitySubscriptionManager.
        ActivitySubscriptionManager.getInstance().notifyLocationChanged(location);
    }

    /**
     * Empty: provider and status changes cause no action here.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The first signal while in STATE_NO_GPS_SIGNAL moves the state to STOPPED and sets the flag
     * that blocks a return to no-signal.
     */
    @Override
    public void onSignalReceived(Location location) {
        Timber.d("Location received: %s", location.toString());

        if (dataModel.State.get() == STATE_NO_GPS_SIGNAL) {
            mHasReceivedGPSAtLeastOnce = true;
            dataModel.State.set(STATE_STOPPED);
        }

        ActivitySubscriptionManager.getInstance().onSignalReceived(location);
    }

    public void removeRoute() {
        ActivitySubscriptionManager.getInstance().notifyRemoveRoute();
    }

    /**
     * Stops only TrackActivityService, so HandHeldService started alongside it keeps running.
     */
    public void stopForegroundService() {
        context.stopService(new Intent(context, TrackActivityService.class));
    }

    /**
     * Picks the startGpsTracking overload by context type. If starting GPS throws
     * IllegalArgumentException, an error dialog is shown instead.
     */
    public void resume() {
        try {
            BaseApplication baseApplication = BaseApplication.getBaseApp();
            if (context instanceof Service) {
                baseApplication.startGpsTracking((Service) context);
            } else {
                baseApplication.startGpsTracking((Activity) context);
            }
        } catch (IllegalArgumentException e) {
            DialogHelpers.showFoutMelding(context, context.getString(R.string.activity_shared_gps_not_starting_dialog_title), context.getString(R.string.activity_shared_gps_not_starting_dialog_message));
        }

        try {
            // register headset broadcast receiver for audio
            context.registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIsDestroyed = false;
    }

    /**
     * GPS is stopped only when the run is neither running nor auto-paused, so an active run keeps
     * tracking while the host is in the background. Errors from unregistering the headset receiver
     * are ignored.
     */
    public void pause() {
        BaseApplication baseApplication = BaseApplication.getBaseApp();

        if (baseApplication != null && !baseApplication.getRunData().isRunning() && !baseApplication.getRunData().isAutoPause) {
            baseApplication.stopGpsTracking();
            baseApplication.keepGpsOn = false;
            baseApplication.quickStartGpsInMainActivity = false;
        }

        // TODO: vervang met WorkoutListener
        ActivitySubscriptionManager.getInstance().notifyPause();

        try {
            // unregister headset broadcast receiver for audio
            context.unregisterReceiver(headsetReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Checks in this order: location service off on a stopped run gives GPS_DISABLED. Otherwise
     * the override, a strength above 1, or a run that is not stopped gives STARTED when running or
     * auto-paused and STOPPED if not. Failing those, it gives NO_GPS_SIGNAL only before any signal
     * was received. Example: stopped run, no override, strength 1 gives NO_GPS_SIGNAL; strength 2
     * gives STOPPED.
     */
    public void updateGpsSignal() {
        BaseApplication baseApplication = BaseApplication.getBaseApp();
        ActivitySubscriptionManager.getInstance().notifyUpdateGpsSignal(baseApplication);

        if (baseApplication.getLocationManager() != null) {
            if (!baseApplication.getLocationManager().isServiceEnabled() && baseApplication.getRunData().isStopped) {
                dataModel.State.set(STATE_GPS_DISABLED);
            } else if (_overwriteGpsSearch || baseApplication.getLocationManager().getGpsStrength() > 1 || !baseApplication.getRunData().isStopped) {
                if (baseApplication.getRunData().isRunning() || baseApplication.getRunData().isAutoPause) {
                    dataModel.State.set(STATE_STARTED);
                } else {
                    dataModel.State.set(STATE_STOPPED);
                }
            } else {
                if (!mHasReceivedGPSAtLeastOnce) {
                    dataModel.State.set(STATE_NO_GPS_SIGNAL);
                }
            }
        }
    }

    public void updateHartslag() {
        BaseApplication baseApplication = BaseApplication.getBaseApp();
        RunData runData = baseApplication.getRunData();
        long sec = runData.getRunningTime();

        if (baseApplication.getSensorManager() != null && baseApplication.getSensorManager().isEnabled() && !baseApplication.getSensorManager().isConnecting()) {

            // Polls every 10 s of running time; while running time stays at 0, e.g. before the
            // start, the condition holds on every tick.
            if (sec % 10 == 0 && !baseApplication.isSensorStarted()) {
                Timber.w("Polling the sensor to check if we can create one.");
                baseApplication.startSensor();
            }
            if (sec % 10 == 0 && baseApplication.getSensorManager().getSensorState() == Sensor.SensorState.NONE) {
                Timber.w("Sensor seems to have died, trying to restart it.");
                baseApplication.restartSensor();
            }

            Sensor.SensorDataSet sensorDataSet = baseApplication.getSensorManager().getSensorDataSet();

            if (sensorDataSet != null && sensorDataSet.isInitialized()) {
                int hr = sensorDataSet.getHeartRate().getValue();
                dataModel.Heartrate.set(hr);
                // A null zone leaves the previous zone label in place.
                Integer zone = BaseAppSettings.get().getHartslagzone(hr);

                if (zone != null) {
                    dataModel.HeartrateZone.set("Zone " + zone);
                }
            }
        } else if ((baseApplication.getSensorManager() == null || !baseApplication.getSensorManager().isEnabled()) && baseApplication.getHandHeldWrapper().getHasHeartRate()) {
            dataModel.Heartrate.set(runData.getHeartBpm());
            Integer zone = BaseAppSettings.get().getHartslagzone(runData.getHeartBpm());

            if (zone != null) {
                dataModel.HeartrateZone.set("Zone " + zone);
            }
        }
    }

    /**
     * The positive button sets the override and starts. The negative one opens the system location
     * settings.
     */
    public void askToStartWithNoGpsSignal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.activity_shared_gps_off_dialog_title));
        builder.setMessage(context.getString(R.string.activity_shared_gps_off_dialog_message));
        builder.setCancelable(true);


        builder.setPositiveButton(context.getString(R.string.activity_shared_gps_off_dialog_positive_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _overwriteGpsSearch = true;
                        startTijd();
                        dialog.dismiss();
                    }
                });


        builder.setNegativeButton(context.getString(R.string.activity_shared_gps_off_dialog_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        DialogHelpers.tryShowAlert(alert);
    }

    /**
     * Same positive path as the no-signal dialog; the negative button only closes the dialog.
     */
    public void askToStartWithBadGPSSignal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.activity_shared_gps_bad_dialog_title));
        builder.setMessage(context.getString(R.string.activity_shared_gps_bad_dialog_message));
        builder.setCancelable(true);


        builder.setPositiveButton(context.getString(R.string.activity_shared_gps_bad_dialog_positive_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _overwriteGpsSearch = true;
                        startTijd();
                        dialog.dismiss();
                    }
                });


        builder.setNegativeButton(context.getString(R.string.activity_shared_gps_bad_dialog_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        DialogHelpers.tryShowAlert(alert);
    }

    public void setWorkoutListener(WorkoutListener workoutListener) {
        this.workoutListener = workoutListener;
    }

    /**
     * Notified once doStop has paused the run and informed the coach.
     */
    public interface WorkoutListener {
        void onStop();
    }
}
