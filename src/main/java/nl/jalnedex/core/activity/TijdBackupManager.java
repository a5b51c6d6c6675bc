/*
 * Saves the current activity as a JSON file in the app's files directory, uploads it later to the
 * activity service, and deletes the file once the server confirms it. createBackup builds an
 * ActivitySaveModel from the run data with runDataToModel and writes it with Gson.
 * trySaveBackupOnline reads it back through readAndParseBackup and hands it to saveActivityOnline.
 * Each backup id maps to one file name through getBackupFile, and getBackupIds recovers the ids by
 * listing files with the shared prefix, so the name constants and that parsing must change
 * together. Measurement points and split buckets are sent as colon- and semicolon-separated
 * strings built from DataPointSafe copies.
 */
package nl.jalnedex.core.activity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.interfaces.events.WearMessageEvent;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.ActivitySaveModel;
import nl.sybelix.common.api.models.TijdOpslaanModel;
import nl.sybelix.common.api.models.fundrunner.CampagnesModel;
import nl.sybelix.common.api.models.fundrunner.FundrunnerSummary;
import nl.sybelix.common.util.FundsCalculator;
import nl.sybelix.common.util.MathUtils;
import nl.sybelix.common.util.MoneyFormatter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TijdBackupManager {

    /**
     * The prefix and the format must agree, because getBackupIds finds suffixed files by the
     * prefix and reads the id from the text after its underscore.
     */
    public static final String BACKUP_FILE_NAME = "BackupJalneDex-V1.tmp";
    public static final String BACKUP_FILE_NAME_PREFIX = "BackupJalneDex-V1_";
    public static final String BACKUP_FILE_NAME_FORMAT = "BackupJalneDex-V1_%1$s.tmp";
    private BaseApplication mApp;

    public TijdBackupManager(BaseApplication app)
    {
        mApp = app;
    }

    /**
     * A null or empty id maps to the file without a suffix. Any other id maps to
     * BackupJalneDex-V1_<id>.tmp.
     */
    protected File getBackupFile(String backupId)
    {
        if (backupId == null || backupId.length() == 0)
            return new File(mApp.getFilesDir(), BACKUP_FILE_NAME);
        else
            return new File(mApp.getFilesDir(), String.format(BACKUP_FILE_NAME_FORMAT, backupId));
    }

    /**
     * The backup without an id is reported as "", which getBackupFile maps back to the unsuffixed
     * name. That file is not listed a second time, because its name has no underscore after the
     * base and so fails the prefix filter.
     */
    public List<String> getBackupIds()
    {
        List<String> backupIds = new ArrayList<>();

        // Backup zonder ID wordt als lege ID meegenomen:
        if (hasBackup(null))
            backupIds.add("");

        // Without a files directory, only the unsuffixed entry, if present, is returned.
        if (mApp.getFilesDir() == null)
            return backupIds;

        File [] backupFiles = mApp.getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName() != null
                        && pathname.getName().startsWith(BACKUP_FILE_NAME_PREFIX);
            }
        });

        // listFiles returns null when the directory cannot be read.
        if (backupFiles == null)
            return backupIds;

        for (File f : backupFiles)
        {
            String name = f.getName();
            // Takes the text between the first "_" and the first ".":
            // "BackupJalneDex-V1_abc.tmp" gives "abc". An id containing "." comes back
            // shortened and no longer maps to its file.
            String backupId = name.substring(name.indexOf("_") + 1, name.indexOf("."));
            Timber.d("Found id:" + backupId);
            backupIds.add(backupId);
        }

        return backupIds;
    }

    /**
     * True when either the unsuffixed file or any prefixed file exists.
     */
    public boolean hasBackup()
    {
        return !getBackupIds().isEmpty();
    }

    public boolean hasBackup(String backupId)
    {
        File backupFile = getBackupFile(backupId);

        // An exception from exists, such as a SecurityException, is logged and treated as no
        // backup.
        try {
            return backupFile.exists();
        }
        catch (Exception e)
        {
            Timber.e(e);
            return false;
        }
    }

    public void discardAllBackups() {
        for (String id : getBackupIds()) {
            discardBackup(id);
        }
    }


    /**
     * A missing backup makes this return at once, so an unknown id or a second call does nothing.
     */
    public void discardBackup(String backupId) {
        if (!hasBackup(backupId))
            return;

        File backupFile = getBackupFile(backupId);

        try {
            backupFile.delete();
            Timber.d("Backup verwijderd: " + backupId);
        }
        catch (Exception e)
        {
            Timber.e(e);
        }
    }

    public boolean createBackup(boolean postToFacebook, boolean postToTwitter)
    {
        // Without a login, no file is written and false is returned.
        if (!mApp.isLoggedIn())
            return false;

        // Without a Plus account, or in application variant 201, every stored backup is deleted
        // first, so at most the current run's backup remains afterwards.
        if (!BaseAppSettings.get().getHasPlusAccountSetting()|| mApp.getApplicationVariant() == 201)
        {
            discardAllBackups();
        }

        String id = mApp.getRunData().getBackupId();
        Timber.d("Bezig met opslaan van backup:" + id);

        // An existing file for the same id is overwritten, so repeated calls during one run keep
        // only the latest state.
        File backupFile = getBackupFile(id);

        // Any exception while building the model or writing the file makes the method return
        // false.
        try {
            ActivitySaveModel tijdOpslaanModel = runDataToModel(postToFacebook, postToTwitter);
            writeStringToFile(backupFile, new Gson().toJson(tijdOpslaanModel));

            Timber.d("Backup opgeslagen.");
        }
        catch (Exception e)
        {
            Timber.d(e);
            return false;
        }

        return true;
    }


    /**
     * Reads the whole file into one array sized from its length and decodes it with the platform
     * default charset. writeStringToFile encodes with that same charset.
     */
    protected static String readStringFromFile(File file) throws IOException
    {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] buf = new byte[(int)raf.length()];
            raf.readFully(buf);
            return new String(buf);
        } finally {
            raf.close();
        }
    }

    protected static void writeStringToFile(File file, String content) throws IOException
    {
        // Schrijf de inhoud hiernaartoe
        FileOutputStream fos = new FileOutputStream(file);
        // The FileOutputStream constructor truncates an existing file, so the new content fully
        // replaces the old.
        try {
            byte[] bytes = content.getBytes();
            fos.write(bytes);
        } finally {
            fos.close();
        }
    }

    /**
     * A true result means the upload was enqueued, not that it succeeded; the outcome arrives
     * through callback. False is returned when no file exists for the id or when reading or
     * parsing throws.
     */
    public boolean trySaveBackupOnline(String backupId, ApiCallback<TijdOpslaanModel> callback) {
        if (!hasBackup(backupId)) {
            return false;
        }

        Timber.d("Uitlezen backup: " + backupId);

        // uitlezen en opslaan:
        try {

            ActivitySaveModel tijdOpslaanModel = readAndParseBackup(backupId);

            Timber.d("Backup is uigelezen.");

            saveActivityOnline(backupId, tijdOpslaanModel, callback);
        }
        catch (Exception e)
        {
            Timber.e(e);
            return false;
        }

        return true;
    }

    /**
     * Every response is passed on to callback, including one with no body. Only a body with IsOk
     * set removes the backup, and a null backupId then falls back to the current run's id. A body
     * without IsOk posts a failure message event and keeps the file.
     */
    public void saveActivityOnline(final String backupId, ActivitySaveModel saveModel, final Callback<TijdOpslaanModel> callback) {
        RetrofitApiClient.getActivityService().TijdOpslaan(saveModel).enqueue(new Callback<TijdOpslaanModel>() {
            @Override
            public void onResponse(Call<TijdOpslaanModel> call, Response<TijdOpslaanModel> response) {
                TijdOpslaanModel result = response.body();
                if (result != null) {
                    if (result.IsOk) {
                        EventBus.getDefault().post(new WearMessageEvent("messsageActivitySavedOnlineSucces", true));

                        // Als ok => backup opruimen:
                        discardBackup(backupId != null ? backupId : mApp.getRunData().getBackupId());
                    } else {
                        EventBus.getDefault().post(new WearMessageEvent("messsageActivitySavedOnlineFailed", true));
                    }

                }
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<TijdOpslaanModel> call, Throwable t) {
                Timber.e(t);
                callback.onFailure(call, t);
            }
        });
    }

    public ActivitySaveModel readAndParseBackup(String backupId) throws IOException
    {
        File backupFile = getBackupFile(backupId);
        String json = readStringFromFile(backupFile);
        return new Gson().fromJson(json, ActivitySaveModel.class);
    }

    /**
     * Runs createBackup without social posting on a new thread. Its result is dropped, and
     * exceptions are only logged.
     */
    public void createBackupInBackground()
    {
        new Thread() {
            @Override
            public void run() {
                try {
                    createBackup(false, false);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }.start();
    }

    /**
     * Maps an activity id to the Dutch verb that fills {gesport} in the Facebook message. Ids 50
     * and 99 share a text, and ids absent from the map fall back to "gesport" where the map is
     * read.
     */
    public static final Map<Integer, String> sportMap = new HashMap<Integer, String>();

    static {
        sportMap.put(1, "hardgelopen");
        sportMap.put(2, "gefietst");
        sportMap.put(5, "gewandeld");
        sportMap.put(6, "geskeelerd");
        sportMap.put(7, "geroeid");
        sportMap.put(8, "geschaatst");
        sportMap.put(11, "gezeild");
        sportMap.put(12, "geskied");
        sportMap.put(13, "gesnowboard");
        sportMap.put(50, "gesport");
        sportMap.put(51, "gegolft");
        sportMap.put(52, "hond uitlaten");
        sportMap.put(99, "gesport");
    }

    /**
     * Fills the model from the run data and settings. Course ids become strings, or "" when there
     * is no registration, and emi and equipment id stay unset when null. The social flags take the
     * parameters only near the end. The activity from settings is replaced by the campaign's
     * activity when a fundrunner summary exists.
     */
    public ActivitySaveModel runDataToModel(boolean postToFacebook, boolean postToTwitter)
    {
        ActivitySaveModel model = new ActivitySaveModel();
        model.userGuid = mApp.getUserGuid();

        model.afstandInMeters = mApp.getRunData().getDistance();
        model.tijdInSecondes = mApp.getRunData().getRunningTime();

        model.parcoursId = mApp.getRunData().hasInschrijving() ? "" + mApp.getRunData().getInschrijving().ParcoursId : "";
        model.trainingId = mApp.getRunData().hasInschrijving() ? "" + mApp.getRunData().getInschrijving().TrainingId : "";
        model.tijdId = mApp.getRunData().hasInschrijving() ? "" + mApp.getRunData().getInschrijving().TijdId : "";
        model.postToTwitter = false;
        model.postToFacebook = false;
        if (mApp.getRunData().emiScore != null)
            model.emi = mApp.getRunData().emiScore.toString();

        if (mApp.getRunData().uitrustingId != null)
            model.uitrustingId = mApp.getRunData().uitrustingId.toString();

        model.activiteit = BaseAppSettings.get().getActiviteit();

        // The start time is written in the device's local time without a zone.
        // startTijdOffsetMinuten carries the offset, measured when the model is built rather than
        // at the start time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        model.starttijd = dateFormat.format(mApp.getRunData().getStarttime());


        model.startTijdOffsetMinuten = getOffsetOnDeviceFromUTC();

        model.metingen = getMetingen().toString();

        // Tussentijden
        {
            // Each split bucket becomes "distance:time:lat:lon:alt;", with coordinates to five
            // decimals and the altitude rounded. Every entry ends in ';', and an empty list yields
            // "".
            StringBuilder builder = new StringBuilder();

            List<IntervalBucket> tussentijden = DataPointSafe.getCopyOfTussentijden();
            for (IntervalBucket q : tussentijden) {
                builder.append(q.startDistance);
                builder.append(':');
                builder.append(q.startTime);
                builder.append(':');
                builder.append(MathUtils.roundWithDecimals(q.latitude, 5));
                builder.append(':');
                builder.append(MathUtils.roundWithDecimals(q.longitude, 5));
                builder.append(':');
                builder.append(MathUtils.round(q.altitude));
                builder.append(';');
            }

            model.tussentijden = builder.toString();
        }

        model.opmerkingen = mApp.getRunData().userComments;
        model.feeling = mApp.getRunData().activityFeeling;

        model.postToFacebook = postToFacebook;
        model.postToTwitter = postToTwitter;

        // This block needs both a registration and a fundrunner summary on it. It builds the
        // Facebook text, then copies the campaign, charity and activity ids and the campaign's
        // display fields into the model.
        if (mApp.getRunData().getInschrijving() != null
                && mApp.getRunData().getInschrijving().FundrunnerSummary.hasFundrunnerSummary()) {

            FundrunnerSummary summary = mApp.getRunData().getInschrijving().FundrunnerSummary;

            model.facebookMessage = StringFormatter.from("{afstand} {gesport} = {bedrag} donatie {goeddoel}. Dank {sponsor}! {url} #fundrunner #spon")
                    .with("afstand", RunDataFormatter.getDistanceInKmFormatted(mApp.getRunData().getDistance(), true))
                    .with("gesport", sportMap.containsKey(summary.activiteitSummary.Id) ? sportMap.get(summary.activiteitSummary.Id) : "gesport")
                    .with("bedrag", MoneyFormatter.getFormattedEuro(FundsCalculator.getFundrunnerYield(summary.campagneSummary.KilometerPrijs, mApp.getRunData().getDistance(), summary.campagneSummary.MaxPrijs)))
                    .with("goeddoel", summary.goedDoelSummary.NaamOpTwitter)
                    .with("sponsor", summary.campagneSummary.Naam)
                    .with("url", "http://shortlink.example/go/c/" + summary.campagneSummary.Id)
                    .toString();

            model.activiteit = summary.activiteitSummary.Id;
            model.goedDoelId = summary.goedDoelSummary.Id;
            CampagnesModel.CampagneSummary campagneSummary = summary.campagneSummary;
            model.sponsorCampaignId = campagneSummary.Id;

            model.campagneNaam = campagneSummary.TagOnNaam;
            model.campagneOmschrijving = campagneSummary.TagOnOmschrijving;
            model.campagneWebsite = campagneSummary.TagOnWebsite;
            model.campagneLogoUrl = campagneSummary.LogoUrl;
        }
        return model;
    }


    /**
     * Each data point becomes eight colon-separated fields ending in ';': distance, time rounded
     * by MathUtils.round, latitude and longitude to five decimals, rounded altitude, heart rate,
     * accuracy and cadence. A heart rate of -1 leaves its field empty, so that point shows two
     * colons in a row at that position.
     */
    public static StringBuilder getMetingen()
    {
        StringBuilder metingen = new StringBuilder();

        {
            List<DataPoint> copyOfDataPoints = DataPointSafe.getCopyOfDataPoints();
            for (DataPoint point : copyOfDataPoints) {
                metingen.append(point.afstandInMeters);
                metingen.append(':');
                metingen.append(MathUtils.round(point.tijdInSecondes));
                metingen.append(':');
                metingen.append(MathUtils.roundWithDecimals(point.latitude, 5));
                metingen.append(':');
                metingen.append(MathUtils.roundWithDecimals(point.longitude, 5));
                metingen.append(':');
                metingen.append(MathUtils.round(point.altitude));
                metingen.append(':');
                // -1: geen hartslag gemeten
                if (point.hartslag != -1)
                    metingen.append(point.hartslag);
                metingen.append(':');
                metingen.append(point.accuracy);
                metingen.append(':');
                metingen.append(point.cadence);
                metingen.append(';');
            }
        }

        return metingen;
    }


    public static int getOffsetOnDeviceFromUTC()
    {
        // getOffset gives milliseconds, including daylight saving at the current instant. Dividing
        // by 60000 turns that into minutes, so UTC+2 yields 120.
        return TimeZone.getDefault().getOffset(new Date().getTime()) / 60000; // MSEC to minutes
    }
}
