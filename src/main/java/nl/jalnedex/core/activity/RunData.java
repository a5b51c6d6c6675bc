/*
 * Holds the state of one activity session and derives its figures: running time, distance, speed,
 * pace, calories and average heart rate. Timing follows start, pause and stop. The run's start
 * date, the date the current pause began and the total paused seconds are combined so that paused
 * time never counts as running time. Each incoming data point gets heart rate and cadence from
 * whichever source is available. It is then stored in the shared DataPointSafe list and passed to
 * the interval calculator. At higher error-correction levels, the distance is periodically
 * recomputed from a simplified polyline. The constructor sets the static application reference, so
 * the static helpers that use it need a RunData to have been constructed first.
 */
package nl.jalnedex.core.activity;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.app.Installation;
import nl.jalnedex.core.bluetooth.BluetoothSmartSensorManager;
import nl.jalnedex.core.bluetooth.Sensor;
import nl.jalnedex.core.bluetooth.SensorManager;
import nl.jalnedex.core.gis.PolylineSimplifier;
import nl.jalnedex.core.gis.PolylineUtil;
import nl.jalnedex.core.gis.correction.DouglasPeuckerHybrid;
import nl.jalnedex.core.gis.correction.Heuristics;
import nl.jalnedex.core.sensors.stepcounters.StepCounterManager;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.api.models.TijdSamenvatting;

import timber.log.Timber;

@SuppressWarnings({"unused", "WeakerAccess"})
public class RunData {
    // 1 km/u    =             0,277778 meter/seconde
    public static final float METERS_TO_KM = 0.001f;
    public static final float METERS_TO_YARDS = 1.09361f;
    public static final float YARDS_TO_MILES = 0.000568182f;

    // Only used to make up heart-rate values when running on an emulator.
    private final Random random = new Random();
    // Static but assigned by every constructor, so the most recently built RunData decides which
    // application getKcalFormatted uses.
    private static BaseApplication app;
    private boolean isRunning = false;
    public boolean isStopped = true;
    long startTime = 0;

    private Date startTimeRun;
    private Date startTimePauze;
    Date startTimeStop;
    // Total paused time in whole seconds; start() and stop() add to it and getRunningTime()
    // subtracts it.
    private long pauzeTime = 0;

    private float distance = 0;

    double speed = 0.0;
    private LiveTrackManager _liveTrackManager;
    private Inschrijving inschrijving = null;

    private final IntervalCalculator intervalCalculator;

    public TijdSamenvatting.ActivityFeeling activityFeeling;
    public Integer uitrustingId;
    public Integer emiScore;

    public int runningSecondsOverwrite = 0;
    public int oefeningCorrectieOffsetTime = 0;
    public boolean shouldRefreshInschrijving;
    public boolean isAutoPause = false;
    public String userComments;
    public int lastCompletedKm = 0;
    public int lastBackupTimeInMinutes = 0;

    public String backupId;

    public int previousMinDistance = 0;
    public int previousKmDistance = 0;
    public int previousKmTijdInSecondes = 0;
    public int previousOefeningNumber = -1;
    public int previousWaypointAfstand = 0;
    // Starts at 1000 and is set back to 1000 by reset().
    public float previousMetingAfstandTotWaypoint = 1000f;
    public int previousHeartBpm = 0;
    public int previousCadence = 0;
    public long previousLiveUpdateInSecondes = 0;
    public DataPoint previousLiveUpdatePoint = null;
    public boolean isTrainingVoltooid = false;
    public int previousKcalAudioCoach = 0;

    private long averageHeartRateSum = 0;
    private long averageHeartRateCount = 0;
    private long averageCadenceSum = 0;
    private long averageCadenceCount = 0;

    private final StepCounterManager stepCounter;

    public RunData(BaseApplication application) {
        app = application;

        _liveTrackManager = new LiveTrackManager(application);
        intervalCalculator = new IntervalCalculator(application);
        stepCounter = new StepCounterManager(application);
    }

    // Treats the speed as km/h, and the local named kmh holds metres per second. For example, 10
    // gives 10/3.6 = 2.78 m/s, so 1000 m takes 360 s and the pace is 360 sec/km. For imperial
    // units the pace becomes 360 × 1.60934 ≈ 579 sec/mile.
    public static float calculatePaceFromSpeed(float speed) {
        if(speed == 0){
            return 0;
        }

        float kmh = speed / 3.6f;
        float pace = calculatePace(1000, 1000 / kmh);

        if (UnitSettings.speedUnitIsMetric()) {
            // pace in sec/km
            return pace;
        } else {
            // pace in sec/mile
            return pace * 1.60934f;
        }
    }

    // Looks at up to the last six stored points and computes the speed and acceleration between
    // each pair of consecutive points. It logs a point when two successive accelerations sum below
    // 5 and either the earlier one exceeds 10 or the current one is below -10. Nothing in the
    // stored data or the distance is changed.
    private void correctData() {
        int sampleStart = 5;
        LinkedList<DataPoint> points = DataPointSafe.getCopyOfDataPoints();

        // With start = size - 6 the window keeps the last six points, and it is clamped to 0 for
        // shorter lists.
        int start = points.size() - 1 - sampleStart;
        LinkedList<DataPoint> pointsList = new LinkedList<>();
        LinkedList<Double> acceleratieList = new LinkedList<>();
        start = start < 0 ? 0 : start;
        double vOld = 0;
        int tOld = 0;
        int nOld = 0;
        double accOld = 0;
        DataPoint pOld = null;

        for (int i = start; i < points.size(); i++) {
            pointsList.add(points.get(i));
        }

        // At least four points are needed to get two accelerations to compare.
        if (pointsList.size() <= 3) {
            // Te weinig data voor berekeningen
            return;
        }

        int i = 0;
        double v = 0;
        for (DataPoint p : pointsList) {
            if (i > 0) {
                // Speed in metres per second from the distance and time deltas. Because
                // addDataPoint only accepts strictly increasing times, the time delta between
                // stored points is positive.
                v = (double) (p.afstandInMeters - nOld) / (p.tijdInSecondes - tOld);

                double acc = (v - vOld) / (p.tijdInSecondes - tOld);
                acceleratieList.add(acc);
                if (i > 1) {
                    if (accOld + acc < 5) {
                        if ((accOld > 10) || (acc < -10)) {
                            Timber.i(accOld + " -> " + acc + " (Accuracy: " + pOld.accuracy + ")");
                        }
                    }
                }

                accOld = acc;
            }

            tOld = (int) p.tijdInSecondes;
            nOld = p.afstandInMeters;
            i++;
            vOld = v;
            pOld = p;

        }

        // De eerste waarde bevat geen zinvole acceleratiewaarde
        acceleratieList.removeFirst();
    }

    // Returns null when no samples were added, which passes "no heart rate" on to the kcal
    // calculation. For example, a sum of 450 over 3 samples gives 150.
    private Integer getAverageHeartRate() {
        if (averageHeartRateCount == 0 || averageHeartRateSum == 0) {
            return null;
        }
        return Math.round((float) averageHeartRateSum / averageHeartRateCount);
    }

    public static String getKcalFormatted(int kcal) {
        return kcal + " " + app.getString(R.string.kcal_abbr);
    }

    // Drops any point whose time is not later than the latest stored point, so duplicates and
    // out-of-order points never reach the list.
    public void addDataPoint(DataPoint dp) {
        if (DataPointSafe.getLatestDataPoint() != null) {
            if (dp.tijdInSecondes <= DataPointSafe.getLatestDataPoint().tijdInSecondes) {
                // datapoint is niet chronologisch
                return;
            }
        }

        if (app.getSensorManager() != null && app.getSensorManager().isEnabled()) {
            SensorManager manager = app.getSensorManager();
            Sensor.SensorDataSet set = manager.getSensorDataSet();

            // Heart-rate sources are tried in order: an initialized sensor data set, then the
            // handheld wrapper, then a random 100–199 on an emulator.
            if (set != null && set.isInitialized() && set.hasHeartRate()) {
                addHeartRate(dp, set.getHeartRate().getValue());
            }
            else if (app.getHandHeldWrapper().getHasHeartRate()) {
                addHeartRate(dp, (int) app.getHandHeldWrapper().getHeartRate());
            }
            else if (app.isEmulator())
                addHeartRate(dp, (int) (random.nextInt(100) + 100));
            // Cadence is only read from the Bluetooth Smart manager, and only then does it feed
            // the cadence averages.
            if (manager instanceof BluetoothSmartSensorManager) {
                dp.cadence = ((BluetoothSmartSensorManager)manager).getCadence();
                previousCadence = dp.cadence;
                averageCadenceSum += previousCadence;
                averageCadenceCount++;
            }
        }
        else if (app.isEmulator()) {
            // Without an enabled sensor manager, emulator runs get a random heart rate of 105–144.
            addHeartRate(dp, (int) (random.nextInt(40) + 105));
        }

        DataPointSafe.addDataPoint(dp);
        intervalCalculator.updateIntervals(dp);

        // The distance is only recomputed when the list size is a multiple of 10. Between
        // recomputations it keeps whatever increaseDistance or setDistance last left.
        if (BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 2) {
            // Bereken lopen afstand. Berekening wordt iedere 10 datapoints gedaan
            if (DataPointSafe.getListSize() % 10 == 0) {
                LinkedList<DataPoint> copy = DataPointSafe.getCopyOfDataPoints();

                // step 1 bereken polyline zonder de fake punten
                LinkedList<DataPoint> validLocationPoints = new LinkedList<DataPoint>();
                // Fake points are left out so that only real locations shape the polyline.
                for (DataPoint dataPoint : copy)
                    if (!dataPoint.isFake)
                        validLocationPoints.add(dataPoint);

                try {
                    // Level 4 and above uses the hybrid reduction plus heuristics. Levels 2 and 3
                    // use the plain Douglas-Peucker simplifier. In both cases the points are
                    // sorted before the distance is measured.
                    if (BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 4) {
                        // experimental
                        List<DataPoint> polyline0 = DouglasPeuckerHybrid.DouglasPeuckerReduction(validLocationPoints);
                        PolylineUtil.sort(polyline0);
                        Heuristics.applyHeuristics(polyline0);

                        distance = PolylineUtil.distance(polyline0);
                    }
                    else {
                        List<DataPoint> polyline0 = PolylineSimplifier.DouglasPeuckerReduction(validLocationPoints);
                        PolylineUtil.sort(polyline0);

                        this.distance = PolylineUtil.distance(polyline0);
                    }
                }
                catch (Exception ex) {
                    Timber.e(ex);
                }
            }
        }

        if (BaseAppSettings.get().getPreferenceErrorCorrectionLevel() >= 4) {
            correctData();
        }
    }

    // Also feeds the running average, so every value passed here, including emulator values,
    // counts towards getAverageHeartRate and hasHeartRateData.
    public void addHeartRate(DataPoint dataPoint, int heartRate) {
        dataPoint.hartslag = heartRate;
        previousHeartBpm = heartRate;
        averageHeartRateSum += previousHeartBpm;
        averageHeartRateCount++;
    }

    // Only appends for two specific user names. Messages are joined with no separator and are
    // prefixed with the current running time.
    public void appendDebugLogToComments(String logMessage) {
        // TODO: debug code voor testgebruikers
        if (!"debuguser1".equalsIgnoreCase(app.getUserName()) && !"debuguser2".equalsIgnoreCase(app.getUserName())) {
            return;
        }
        String message = "t=" + getRunningTime() + ": " + logMessage;
        if (userComments == null) {
            userComments = message;
        }
        else {
            userComments += message;
        }
    }

    public float getAverageSpeed() {
        // The distance in metres and the running time in seconds give km/h. For example, 3000 m in
        // 900 s gives 12 km/h.
        return calculateSpeed(distance, getRunningTime());
    }

    public String getBackupId() {
        return backupId;
    }

    public int getDistance() {
        return (int) distance;
    }

    public int getHeartBpm() {
        return this.previousHeartBpm;
    }

    public Inschrijving getInschrijving() {
        return this.inschrijving;
    }

    public IntervalCalculator getIntervalCalculator() {
        return intervalCalculator;
    }

    // Returns 0 until both some time and some distance exist. Otherwise it combines the stored
    // speed, the running time, the average heart rate and the profile settings.
    public int getKcal() {
        long seconds = getRunningTime();
        int meters = getDistance();
        if (seconds == 0 || meters == 0)
            return 0;

        BaseAppSettings prefs = BaseAppSettings.get();
        return KcalCalculator.CalculateKcal(prefs.getActiviteit(), getSpeed(), (int) getRunningTime(), getAverageHeartRate(), prefs.getIsMan(), prefs.getLeeftijd(), prefs.getGewichtInKg(), prefs.getLichaamsvetPercentage(), prefs.getLengteInCm());
    }

    public LiveTrackManager getLiveTrackManager() {
        return _liveTrackManager;
    }

    // Returns 0 before any run start. A positive override always wins. Otherwise the elapsed time
    // up to now is used, or up to the pause start when not running. For example, a start at
    // 10:00:00, a pause at 10:30:00 and 120 earlier paused seconds give 1800 − 120 = 1680.
    public long getRunningTime() {
        if (startTimeRun == null) {
            return 0;
        }

        if (runningSecondsOverwrite > 0) {
            // Altijd terug geven indien geforceerd
            return (int) runningSecondsOverwrite;
        }

        Date startTimeRun = this.startTimeRun;
        Date now = new Date();
        if (!this.isRunning && this.startTimePauze != null) {
            now = this.startTimePauze;
        }

        long diff = now.getTime() - startTimeRun.getTime();
        long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        // Pauze time aftrekken van getRunningTime()
        return diffInSeconds - this.pauzeTime;
    }

    public double getSpeed() {
        return speed;
    }

    // Falls back to the current date when no run has started.
    public Date getStarttime() {
        if (startTimeRun == null) {
            return new Date();
        }
        return this.startTimeRun;
    }

    // Uses the sum rather than the count, so samples of only 0 bpm count as no data.
    public boolean hasHeartRateData() {
        return averageHeartRateSum != 0;
    }

    public boolean hasInschrijving() {
        return this.inschrijving != null;
    }

    public void increaseDistance(float meters_added) {
        this.distance += meters_added;
    }

    // Stopped sessions are not reported as paused, even though they are also not running.
    public boolean isPaused() {
        return !this.isRunning && !this.isStopped;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void pauze() {
        pauze(false);
    }

    // Calls stop() first, so any open pause is settled and the step counter halts before the
    // counters are zeroed. A new backup id is created and the run start is set to now. Tile states
    // are cleared in place, so their keys stay in the map.
    public void reset() {
        stop();

        backupId = Installation.getRandomId();
        runningSecondsOverwrite = 0;
        oefeningCorrectieOffsetTime = 0;
        pauzeTime = 0;
        emiScore = null;
        uitrustingId = null;
        distance = 0;
        speed = 0;
        startTimeRun = new Date();
        userComments = null;
        previousMinDistance = 0;
        lastCompletedKm = 0;
        lastBackupTimeInMinutes = 0;
        previousMinDistance = 0;
        previousKmDistance = 0;
        previousKmTijdInSecondes = 0;
        previousOefeningNumber = -1;
        previousKcalAudioCoach = 0;
        isAutoPause = false;
        previousWaypointAfstand = 0;
        previousMetingAfstandTotWaypoint = 1000;
        previousLiveUpdateInSecondes = 0;
        previousLiveUpdatePoint = null;
        previousHeartBpm = 0;
        previousCadence = 0;
        averageCadenceCount = averageCadenceSum =0;
        intervalCalculator.clear();
        isTrainingVoltooid = false;

        // Hartslag reset
        averageHeartRateCount = 0;
        averageHeartRateSum = 0;

        Timber.d("reset called");
        DataPointSafe.reset();

        currentHardloopspelTegelId = null;
        for (HexagonState state : hardloopspelTegelState.values())
        {
            state.clear();
        }

        // Zorg dat de locationmanager opnieuw wordt opgezet
        if (app.getLocationManager() != null)
            app.getLocationManager().reset();
        app.stopSensor();

        _liveTrackManager.stopLiveTrack();
    }

    public void resetInschrijving() {
        this.inschrijving = null;
    }

    public final HashMap<Integer, HexagonState> hardloopspelTegelState = new HashMap<Integer, HexagonState>();

    public Integer currentHardloopspelTegelId = null;

    // Unlike reset(), this removes the map entries themselves.
    public void resetTegelState()
    {
        hardloopspelTegelState.clear();
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    // A null argument is ignored, leaving the current enrollment. Each exercise gets the sum of
    // the durations before it as its start time. For example, durations 60, 120 and 30 give starts
    // 0, 60 and 180.
    public void setInschrijving(Inschrijving rtnInschrijving)
    {
        if (rtnInschrijving == null)
        {
            return;
        }

        this.inschrijving = rtnInschrijving;
        if (this.inschrijving.hasOefeningen())
        {
            int totalTime = 0;
            for (InschrijvingOefening oefening : this.inschrijving.Oefeningen)
            {
                oefening.StartTijdInSecondes = totalTime;
                totalTime += oefening.DuurInSecondes;
            }
        }

        this.shouldRefreshInschrijving = true;
    }

    public void setRunningTime(int runningTimeInSeconds) {
        this.runningSecondsOverwrite = runningTimeInSeconds;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    // A fresh session starts when stopped or when no pause was ever recorded. Otherwise this
    // resumes, adding the seconds since the pause began to pauzeTime. The audio coach only starts
    // a free training when there is no enrollment with exercises.
    public void start() {
        if (this.isStopped || startTimePauze == null) {
            reset();

            app.getAudioCoach().resetState();
            if(!this.hasInschrijving() || !this.inschrijving.hasOefeningen())
                app.getAudioCoach().startTraining();

            app.startSensor();
            stepCounter.start();
            this._liveTrackManager.startLiveTrack();
        }
        else {
            Date now = new Date();
            long diff = now.getTime() - this.startTimePauze.getTime();
            // pauzeTime += now - pauze_start
            pauzeTime += TimeUnit.MILLISECONDS.toSeconds(diff);

            app.getAudioCoach().hervatTraining();
        }

        this.isAutoPause = false;
        this.isRunning = true;
        this.isStopped = false;
    }

    // If the session is paused, the open pause is added to pauzeTime first. The pause() call
    // afterwards sees isStopped as true, so isPaused() is false and it records a new pause start.
    // That pause start freezes getRunningTime at the stop moment.
    public void stop() {
        if (isPaused()) {
            if (startTimePauze == null) {
                startTimePauze = new Date();
            }
            Date now = new Date();
            long diff = now.getTime() - startTimePauze.getTime();
            // pauzeTime += now - pauze_start
            pauzeTime += TimeUnit.MILLISECONDS.toSeconds(diff);
        }

        stepCounter.stop();
        this.isStopped = true;
        this.pauze();
    }

    public void unstop() {
        this.isStopped = false;
    }

    // The visual flag marks an automatic pause and triggers the coach's autopause message, but
    // only while the session is not stopped. When already paused, the earlier pause start is kept,
    // so repeated calls do not restart the pause clock.
    public void pauze(boolean visual)
    {
        Timber.d("pauze called");

        if (!this.isStopped && visual) {
            app.getAudioCoach().autopauzeTraining();
        }

        if (isRunning) {
            _liveTrackManager.pauseLiveTrack();
        }

        if (!this.isPaused()) {
            startTimePauze = new Date();
        }

        isRunning = false;
        isAutoPause = visual;
    }

    // Seconds per kilometre from metres and seconds. For example, 5000 m in 1500 s gives 300. A
    // zero distance or time gives 0.
    public static float calculatePace(float afstand, float tijdInSeconden)
    {
        if (afstand == 0 || tijdInSeconden == 0)
        {
            return 0;
        }
        return tijdInSeconden / (afstand / 1000);
    }

    // Converts metres per second to km/h. For example, 1000 m in 300 s gives 3.33 × 3.6 = 12.
    public static float calculateSpeed(float afstand, float tijdInSeconden)
    {
        if (afstand == 0 || tijdInSeconden == 0)
        {
            return 0;
        }
        return afstand / tijdInSeconden * 3.6f;
    }

    // Takes metres and km/h and returns seconds. For example, 5000 m at 10 km/h gives 0.5 h, which
    // is 1800 s.
    public static float calculateTimeFromDistanceAndSpeed(float afstand, float snelheid)
    {
        if (afstand == 0 || snelheid == 0)
        {
            return 0;
        }

        return ((afstand / 1000) / snelheid) * 3600;
    }

    // For example, 12 km/h gives 3600 / 12 = 300 seconds per kilometre.
    public static double kmhToSecondsPerKm(double snelheid)
    {
        if (snelheid == 0)
        {
            return 0;
        }
        double secondsPerKilometer = 3600 / snelheid;
        return secondsPerKilometer;
    }

    public static double secondsPerKmToSecondsPer100M(double secondsPerKm)
    {
        return secondsPerKm / 10;
    }

    public static double secondsPerKmToSecondsPer100Yd(double secondsPerKm)
    {
        // Divides by the number of 100-yard stretches in a kilometre (10.9361). For example, 300
        // s/km gives about 27.4 s per 100 yd.
        return secondsPerKm / 10.9361;
    }

    public void setStatusMessage(String message)
    {
    }

    // Same conversion as calculateSpeed but without the zero checks.
    public float speed(float afstand, float tijdInSeconden)
    {
        return (afstand / tijdInSeconden) * 3.6f;
    }
}
