/*
 * Builds the live interval table of a run from incoming DataPoints, splitting it into rows
 * (IntervalBucket) either every so many seconds or every so many metres, and also tracks scheduled
 * exercise rows (oefeningen) and manual split rows (tussentijden). Three State objects keep the
 * last checkpoint, time, distance and speed for the interval table, the exercises and the splits.
 * List changes go straight through the do* methods when no Handler is set, and otherwise are
 * posted to the Handler as MSG_* messages. While an append is in flight, waitUntilNewRowIsAppended
 * keeps updatePrevious from writing into the old last row. Completed intervals update the min/max
 * speed fields and are announced through the audio coach.
 */
package nl.jalnedex.core.activity;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

public class IntervalCalculator {
    public static final int TYPE_TIME = 0;
    public static final int TYPE_DISTANCE = 1;

    /**
     * Message.what values posted to the handler; the MSG_ADD_* and MSG_CLEAR_* ones carry the list
     * changes that the do* methods apply directly when no handler is set, and the rest only ask
     * for a refresh or scroll.
     */
    public static final int MSG_CLEAR_LIST = 1;
    public static final int MSG_CLEAR_OEFENINGEN_LIST = 2;
    public static final int MSG_ADD_INTERVAL = 3;
    public static final int MSG_ADD_OEFENING = 4;
    public static final int MSG_REFRESH_LIST = 5;
    public static final int MSG_REFRESH_STATE = 6;
    public static final int MSG_SCROLL_BOTTOM = 7;
    public static final int MSG_ADD_TUSSENTIJD = 8;

    private final BaseApplication app;
    private final State tussenmetingState;
    /**
     * Sentinels chosen so the first completed interval always replaces both; the indexes stay -1
     * until then.
     */
    public double minSpeedValue = Double.MAX_VALUE;
    public double maxSpeedValue = -Double.MAX_VALUE;
    public int minSpeedIndex = -1;
    public int maxSpeedIndex = -1;

    /**
     * While true, updateIntervals drops every data point.
     */
    public boolean isRebuilding = false;

    /**
     * Together these give the interval length: metres in TYPE_DISTANCE mode and seconds in
     * TYPE_TIME mode, 1000 m by default.
     */
    private int intervalType = TYPE_DISTANCE;
    private float intervalValue = 1000; // 1 km.

    /**
     * The exercise bucket last matched by updateOefeningen; clear() leaves it in place.
     */
    private IntervalBucket selectedItem;

    public class State {
        /**
         * For the main state this counts seconds or metres, depending on the interval type; it
         * moves up one interval length at a time.
         */
        public long prevCheckpoint = 0;
        public long prevTime = 0;
        public int prevDistance = 0;
        public double prevSpeed = 0;

        public void clear() {
            prevCheckpoint = 0;
            prevTime = 0;
            prevDistance = 0;
            prevSpeed = 0;
        }
    }

    private final State state;
    private final State oefeningenState;

    public State getState() {
        return state;
    }

    public State getOefeningenState() {
        return oefeningenState;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public float getIntervalValue() {
        return intervalValue;
    }

    public IntervalCalculator(BaseApplication application) {
        this.app = application;
        state = new State();
        oefeningenState = new State();
        tussenmetingState = new State();
    }

    public Handler getHandler() {
        return handler;
    }

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /******************************************
     * Create Table
     ******************************************/

    private boolean waitUntilNewRowIsAppended = false;

    /**
     * Feeds one data point, or the current running time when dp is null, into the interval table:
     * it opens a row if needed, closes at most one interval per call and otherwise refreshes the
     * last row. dryRun only silences the audio coach. Worked example in distance mode with a 1000
     * m interval: prevCheckpoint 0 and a point at 1005 m give 1005-1000 = 5 > 0, so the first
     * kilometre closes and the checkpoint becomes 1000. An exact 1000 m does not close it, because
     * the test is strict.
     */
    public void updateTable(DataPoint dp, boolean dryRun) {
        RunData data = app.getRunData();

        double snelheid = 0;

        // Guard against no time elapsed since prevTime; the factor 3.6 turns metres per second into
        // km/h.
        if (dp != null && dp.tijdInSecondes != state.prevTime) {
            // Speed since the last closed interval; it only feeds the open row, because the
            // interval branches recompute their own speed.
            snelheid =
                    ((double) (dp.afstandInMeters - state.prevDistance) / (dp.tijdInSecondes - state.prevTime)) * 3.6f;
        }

        // Without a data point the distance falls back to 0, so the open row is refreshed with a
        // zero distance difference.
        int tijdInSeconden = dp == null ? (int) data.getRunningTime() : (int) dp.tijdInSecondes;
        int afstandMeters = dp == null ? 0 : dp.afstandInMeters;

        IntervalBucket bucket;
        // The first call creates the opening row, and so does a call after a split that landed in
        // an empty list, so the last bucket below is always an open row.
        if (DataPointSafe.getIntervalSize() == 0 || DataPointSafe.getIntervals().getLast().isTussentijd) {
            // Just append to table
            bucket = addRow(tijdInSeconden, snelheid, afstandMeters, 0);
        } else {
            bucket = DataPointSafe.getIntervals().getLast();
        }

        boolean appended = false;

        if (getIntervalType() == TYPE_TIME) {
            // Example with a 60 s interval: prevCheckpoint 0 and t = 61 give 1 > 0, so the first
            // minute closes.
            if (tijdInSeconden - getIntervalValue() > state.prevCheckpoint) {
                // add interval row
                snelheid = ((double) (afstandMeters - state.prevDistance) / getIntervalValue()) * 3.6;

                // The checkpoint moves by exactly one interval, not to the current time, so the
                // checkpoints stay on multiples of the interval.
                state.prevCheckpoint += getIntervalValue();
                // Writes the closing figures into the current last row before the state moves on
                // to the new row.
                updatePrevious(tijdInSeconden - state.prevTime,
                        snelheid,
                        afstandMeters - state.prevDistance,
                        dp,
                        state.prevCheckpoint);

                state.prevSpeed = snelheid;
                state.prevTime = tijdInSeconden;
                state.prevDistance = afstandMeters;

                bucket.voltooid = true;

                ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(bucket);

                // flush is false when more than one interval was crossed at once. Example with
                // 1000 m intervals jumping to 2500 m: the checkpoint becomes 1000 and 1000 > 1500
                // fails, so nothing is announced; the next call closes 2000, where 2000 > 1500
                // holds. The same holds for the time test above.
                boolean flush = state.prevCheckpoint > tijdInSeconden - getIntervalValue();

                if (!dryRun && flush) {
                    // The cast binds to prevCheckpoint before the integer division, so a
                    // checkpoint of 120 s announces minute 2.
                    app.getAudioCoach().minuutDoorkomst((int) state.prevCheckpoint / 60, (float) snelheid, bucket);
                }

                if (minSpeedValue > snelheid) {
                    minSpeedValue = snelheid;
                    // Index of the row just completed, taken before the next row is appended
                    // below.
                    minSpeedIndex = DataPointSafe.getIntervalSize() - 1;
                }
                if (maxSpeedValue < snelheid) {
                    maxSpeedValue = snelheid;
                    maxSpeedIndex = DataPointSafe.getIntervalSize() - 1;
                }

                // Opens the next row at the current time and distance; it starts with the speed of
                // the interval just closed.
                addRow(tijdInSeconden, snelheid, afstandMeters, tijdInSeconden);
                appended = true;
            }
        }

        if (getIntervalType() == TYPE_DISTANCE) {
            if (afstandMeters - getIntervalValue() > state.prevCheckpoint) {
                // add interval row
                snelheid = RunData.calculateSpeed(getIntervalValue(), (float) tijdInSeconden - state.prevTime);

                state.prevCheckpoint += getIntervalValue();
                updatePrevious(tijdInSeconden - (int) state.prevTime,
                        snelheid,
                        afstandMeters - state.prevDistance,
                        dp,
                        state.prevCheckpoint);

                state.prevSpeed = snelheid;
                state.prevDistance = afstandMeters;
                state.prevTime = tijdInSeconden;

                bucket.voltooid = true;

                ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(bucket);

                boolean flush = state.prevCheckpoint > afstandMeters - getIntervalValue();

                if (!dryRun && flush) {
                    app.getAudioCoach().kilometerDoorkomst((float) (state.prevCheckpoint / 1000f), (float) snelheid, bucket);
                }

                if (minSpeedValue > snelheid) {
                    minSpeedValue = snelheid;
                    minSpeedIndex = DataPointSafe.getIntervalSize() - 1;
                }
                if (maxSpeedValue < snelheid) {
                    maxSpeedValue = snelheid;
                    maxSpeedIndex = DataPointSafe.getIntervalSize() - 1;
                }

                addRow(tijdInSeconden, snelheid, afstandMeters, afstandMeters);

                appended = true;
            }
        }

        // We have no interval data to add,
        // but we should update the current record with the latest position so
        // the table, list and chart view are up to date.
        if (!appended) {
            // When no interval closed, the open row gets running totals, and its display value is
            // the current time or distance, not the next checkpoint.
            if (getIntervalType() == TYPE_TIME) {
                updatePrevious(tijdInSeconden - (int) state.prevTime,
                        snelheid,
                        afstandMeters - state.prevDistance,
                        dp,
                        tijdInSeconden);
            }
            if (getIntervalType() == TYPE_DISTANCE) {
                updatePrevious(tijdInSeconden - (int) state.prevTime,
                        snelheid,
                        afstandMeters - state.prevDistance,
                        dp,
                        afstandMeters);
            }
        }
    }

    /**
     * Entry point for each new data point: exercises are updated first, then the interval table.
     */
    public void updateIntervals(DataPoint dp) {
        if (isRebuilding) return;

        if (app.getRunData().hasInschrijving() && app.getRunData().getInschrijving().hasOefeningen()) {
            updateOefeningTable(dp);
        }

        updateTable(dp, false);
    }

    public void updateOefeningTable(DataPoint dp) {
        RunData data = app.getRunData();
        int tijdInSeconden = dp == null ? (int) data.getRunningTime() : (int) dp.tijdInSecondes;
        int afstandMeters = dp == null ? 0 : dp.afstandInMeters;
        double snelheid = 0;

        // Elapsed time since the current exercise began, or since the last reset of the exercise
        // state; a zero gap leaves the speed at 0.
        long verschilInTijd = tijdInSeconden - oefeningenState.prevTime;

        if (verschilInTijd != 0) {
            snelheid = 3.6f * ((afstandMeters - oefeningenState.prevDistance) / (double) verschilInTijd);
        }

        // Exercises are only updated while the corrected time has not passed the end of the last
        // one; an empty list skips them.
        if (!DataPointSafe.getOefeningen().isEmpty() &&
                tijdInSeconden + data.oefeningCorrectieOffsetTime <= DataPointSafe.getOefeningen().getLast().endTime)
            updateOefeningen(tijdInSeconden, snelheid, afstandMeters);
    }

    public void deselectCurrentOefening() {
        if (selectedItem != null) selectedItem.active = false;
    }

    /**
     * Walks every exercise bucket with the time shifted by oefeningCorrectieOffsetTime. The bucket
     * that contains that time becomes active and selected, and earlier buckets are marked done and
     * inactive. Example: a bucket spanning 60–120 s with offset 0 at 90 s is selected, and
     * timeInBucket becomes 30.
     */
    private void updateOefeningen(int seconds, double speed, int distance) {
        RunData run = app.getRunData();

        for (IntervalBucket bucket : DataPointSafe.getOefeningen()) {
            if (bucket.startTime <= seconds + run.oefeningCorrectieOffsetTime &&
                    bucket.endTime > seconds + run.oefeningCorrectieOffsetTime) {
                // On first entry into a bucket the baseline is reset, so distanceInBucket counts
                // from the start of that exercise.
                if (!bucket.active) {
                    oefeningenState.prevDistance = distance;
                    oefeningenState.prevTime = seconds;
                }
                bucket.voltooid = true;
                bucket.active = true;
                selectedItem = bucket;
            } else {
                if (bucket.startTime < seconds + run.oefeningCorrectieOffsetTime) {
                    bucket.voltooid = true;
                    bucket.active = false;
                }
            }
        }

        if (selectedItem == null) return;

        selectedItem.timeInBucket = (int) (seconds - selectedItem.startTime + run.oefeningCorrectieOffsetTime);
        selectedItem.distanceInBucket = distance - oefeningenState.prevDistance;
        selectedItem.speed = speed < 0 ? 0 : speed;
        selectedItem.active = true;

        // Reached when the shifted time is at or past the end of the selected bucket, for instance
        // when the time equals the end of the last exercise and no bucket matched on this call.
        if (seconds + run.oefeningCorrectieOffsetTime >= selectedItem.endTime) {
            Timber.i("Next row");

            // Exercise speeds also move the extremes, but without touching the indexes.
            if (minSpeedValue > speed) minSpeedValue = speed;
            if (maxSpeedValue < speed) maxSpeedValue = speed;

            if (app.getRunData().isTrainingVoltooid) {
                Timber.i("Done!");
                selectedItem.active = false;
            }

            // Resets the baseline so the following exercise measures from here.
            oefeningenState.prevDistance = distance;
            oefeningenState.prevTime = seconds;
            oefeningenState.prevSpeed = speed;
        }

        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
        }
    }

    /******************************************
     * Unsafe methods. Must be called from a single thread!
     ******************************************/

    public void doAddTussentijd(IntervalBucket bucket) {
        // Clearing the flag lets updatePrevious write into the new last row again.
        DataPointSafe.addTussentijd(bucket);

        waitUntilNewRowIsAppended = false;
    }

    public void doAddInterval(IntervalBucket row) {
        DataPointSafe.addInterval(row);

        waitUntilNewRowIsAppended = false;
    }

    public void doAddOefening(IntervalBucket row) {
        DataPointSafe.addOefening(row);
    }

    public void doClearIntervalList() {
        DataPointSafe.clearIntervallen();
    }

    public void doClearOefeningenList() {
        DataPointSafe.clearOefeningen();
    }

    /*****************************************
     * Control methods
     *****************************************/

    public void clear() {
        clear(false);
    }

    /**
     * With a handler set, the returned bucket is only queued for addition and may not yet be in
     * the list when this returns.
     */
    private IntervalBucket addRow(int tijdInSeconden, double snelheid, long afstandInMeters, long affectedInterval) {
        Timber.d("addRow called. Time: " + tijdInSeconden + ", startDistance: " + afstandInMeters + ", speed: " + snelheid);

        IntervalBucket bucket = new IntervalBucket(
                tijdInSeconden, (int) afstandInMeters, snelheid, affectedInterval);

        addInterval(bucket);

        if (handler != null) {
            handler.sendEmptyMessage(MSG_REFRESH_LIST);
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
            handler.sendEmptyMessage(MSG_SCROLL_BOTTOM);
        }

        return bucket;
    }

    /**
     * Writes running figures into the current last row; it does nothing on an empty list or while
     * an append is pending, so the figures never land on the row being closed. Negative distance
     * and speed are clamped to 0.
     */
    private void updatePrevious(long newTime, double newSpeed, long newDistanceInBucket, DataPoint dp, long affectedInterval) {
        if (DataPointSafe.getIntervalSize() == 0) {
            return;
        }

        if (waitUntilNewRowIsAppended) return;

        IntervalBucket row = DataPointSafe.getIntervals().getLast();

        if (dp != null) {
            // Heart-rate and altitude samples are added once per data point; only the last
            // position is kept.
            row.addHartslagSample(dp.hartslag);
            row.addHoogteSample((int) dp.altitude);

            // the current (final) lat and lon of the run
            row.longitude = dp.longitude;
            row.latitude = dp.latitude;
        }

        row.timeInBucket = (int) newTime;
        row.distanceInBucket = Math.max(0, newDistanceInBucket);
        row.speed = Math.max(0, newSpeed);
        row.intervalDisplayValue = affectedInterval;

        if (handler != null) handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    private void addInterval(IntervalBucket bucket) {
        // Set before dispatch; on the direct path doAddInterval clears it again at once.
        waitUntilNewRowIsAppended = true;

        if (handler == null) {
            doAddInterval(bucket);
        } else {
            Message message = new Message();
            message.what = MSG_ADD_INTERVAL;
            message.obj = bucket;

            handler.sendMessage(message);
        }
    }

    /**
     * Adding an exercise leaves waitUntilNewRowIsAppended alone, so it does not pause
     * updatePrevious.
     */
    private void addOefening(IntervalBucket row) {
        if (handler == null) {
            doAddOefening(row);
        } else {
            Message msg = new Message();
            msg.what = MSG_ADD_OEFENING;
            msg.obj = row;

            handler.sendMessage(msg);
        }
    }

    private void addTussentijd(IntervalBucket row) {
        waitUntilNewRowIsAppended = true;

        if (handler == null) {
            doAddTussentijd(row);
        } else {
            Message msg = new Message();
            msg.what = MSG_ADD_TUSSENTIJD;
            msg.obj = row;

            handler.sendMessage(msg);
        }
    }

    private void clearIntervalList() {
        if (handler == null) {
            doClearIntervalList();
        } else {
            handler.sendEmptyMessage(MSG_CLEAR_LIST);
        }
    }

    private void clearOefeningenList() {
        if (handler == null) {
            doClearOefeningenList();
        } else {
            handler.sendEmptyMessage(MSG_CLEAR_OEFENINGEN_LIST);
        }
    }

    /**
     * Records a manual split at the current distance and running time, with the speed since the
     * previous split. Because the new bucket is marked isTussentijd, the next updateTable call
     * sees it as the last row and opens a fresh interval row after it.
     */
    public void updateTussentijdState() {
        RunData runData = app.getRunData();

        // The speed since the last checkpoint
        int afstand = runData.getDistance();
        float afstandIntervalInMeter = afstand - tussenmetingState.prevDistance;
        long tijdInSeconden = runData.getRunningTime();
        float tijdIntervalInSeconden = tijdInSeconden - tussenmetingState.prevTime;
        float snelheid = RunData.calculateSpeed(afstandIntervalInMeter, tijdIntervalInSeconden);

        Timber.i("afstand: " + afstand + "-" + tussenmetingState.prevDistance + ", " +
                "tijd_diff: " + tijdIntervalInSeconden);

        // prevCheckpoint and prevDistance both hold the split distance, which the display value
        // below uses in distance mode.
        tussenmetingState.prevCheckpoint = tussenmetingState.prevDistance = afstand;
        tussenmetingState.prevSpeed = snelheid;
        tussenmetingState.prevTime = tijdInSeconden;

        IntervalBucket bucket = new IntervalBucket(
                (int) tijdInSeconden,
                afstand,
                snelheid,
                getIntervalType() == IntervalCalculator.TYPE_DISTANCE ? tussenmetingState.prevCheckpoint : tijdInSeconden);
        bucket.isTussentijd = true;

        // add latest gps position to the tussenmeting
        DataPoint dp = DataPointSafe.getLatestDataPoint();
        // Returns here without adding or announcing a split, after the split state above has
        // already moved to the current distance and time.
        if (dp == null) {
            return;
        }

        bucket.latitude = dp.latitude;
        bucket.longitude = dp.longitude;
        bucket.altitude = dp.altitude;

        Timber.i("New tussentijd pin at lat: " + dp.latitude + ", lon: " + dp.longitude);

        ActivityNotificationHub.getInstance().notifyIntervalBucketCreated(bucket);

        waitUntilNewRowIsAppended = true;
        addTussentijd(bucket);

        app.getAudioCoach()
                .tussentijdDoorkomst(
                        afstand / 1000f,
                        snelheid,
                        bucket
                );
    }

    /**
     * Resets both lists as requested, the three states and the speed extremes; the interval type
     * and value, handler and selectedItem are kept.
     */
    public void clear(boolean clearOefeningen) {
        clearIntervalList();
        if (clearOefeningen) clearOefeningenList();

        state.clear();
        oefeningenState.clear();
        tussenmetingState.clear();

        minSpeedIndex = -1;
        minSpeedValue = Double.MAX_VALUE;
        maxSpeedIndex = -1;
        maxSpeedValue = -Double.MAX_VALUE;
    }

    public void setIntervalType(int type) {
        this.intervalType = type;
        Timber.d("Interval Type changed to " + type);
    }

    /**
     * Changing the value mid-run leaves prevCheckpoint where it is, so later checkpoints step from
     * there by the new length.
     */
    public void setIntervalValue(float value) {
        this.intervalValue = value;
        Timber.d("Interval Value changed to " + value);
    }

    /***********************************************
     * Utils
     ***********************************************/

    public void initOefeningenAlsIntervallen(ArrayList<InschrijvingOefening> oefeningen, boolean force) {
        final RunData run = app.getRunData();

        // Rebuilds the exercise list only while the run is stopped, unless force is set. Each row
        // spans StartTijdInSecondes to start plus DuurInSecondes and is labelled with the
        // lower-cased display text.
        if (run.isStopped() || force) {
            clearOefeningenList();

            for (int i = 0; i < oefeningen.size(); i++) {
                IntervalBucket row = new IntervalBucket(
                        oefeningen.get(i).oefeningForDisplay(app).toLowerCase(),
                        oefeningen.get(i).StartTijdInSecondes,
                        (oefeningen.get(i).StartTijdInSecondes + oefeningen.get(i).DuurInSecondes));

                addOefening(row);
            }

            if (handler != null) handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    }

    /**
     * Same rebuild, without force, labelled with the raw Titel.
     */
    public void initOefeningenAlsIntervallen(ArrayList<InschrijvingOefening> oefeningen) {
        final RunData run = app.getRunData();

        if (run.isStopped()) {
            clearOefeningenList();

            for (int i = 0; i < oefeningen.size(); i++) {
                IntervalBucket row = new IntervalBucket(
                        oefeningen.get(i).Titel,
                        oefeningen.get(i).StartTijdInSecondes,
                        (oefeningen.get(i).StartTijdInSecondes + oefeningen.get(i).DuurInSecondes));

                addOefening(row);
            }

            if (handler != null) handler.sendEmptyMessage(MSG_REFRESH_LIST);
        }
    }
}
