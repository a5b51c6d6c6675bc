/*
 * Drives the step that saves a finished workout, as one shared instance per process. init binds it
 * to the hosting activity, which supplies the save listener, the dialog host and the backup
 * manager, so init must run before create, doSave or any dialog method. create makes a backup and
 * seeds the time and distance fields from the current run data. doSave checks the social logins,
 * copies rating and gear into the run data and starts the online save. On success the run data and
 * backup are cleared, and the listener learns the outcome either way.
 */
package nl.jalnedex.core.workout.save;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.interfaces.ActivitySaveListener;
import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.TijdOpslaanModel;
import nl.sybelix.common.ui.TimeWithSecondsPicker;

import timber.log.Timber;

public class ActivitySaveViewModel extends BaseObservable {

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and the JVM's class-initialisation locking keeps it single.
     */
    private static class LazyHolder {
        static final ActivitySaveViewModel INSTANCE = new ActivitySaveViewModel();
    }

    public static ActivitySaveViewModel getInstance() {
        return ActivitySaveViewModel.LazyHolder.INSTANCE;
    }

    /**
     * Because the view model is a singleton, this model and its values persist across every screen
     * that uses getInstance until they are overwritten.
     */
    public final ActivitySaveModel model = new ActivitySaveModel();
    private ActivitySaveListener mActivitySaveListener;
    public static boolean done = false;
    private EditCommentDialogListener editcommentDialogListener;
    private ProgressDialog mProgressDialog;
    private FragmentActivity mTargetActivity;
    protected TijdBackupManager mBackupManager;

    public final static int REQUEST_UITRUSTING_BEHEREN = 100;
    public final static int RESULT_BACKUP_OPGESLAGEN = 108;
    public final static int RESULT_ONLINE_OPGESLAGEN = 109;

    /**
     * Set while an alert is open so showAlertDialog drops further alerts; both the dismiss
     * listener and the OK button clear it.
     */
    private boolean errorDialogShowing = false;


    public void create() {
        // Uses mBackupManager from init, so calling create first throws NullPointerException.
        mBackupManager.createBackup(false, false);
        model.EditDistanceInMetersProperty.set(BaseApplication.getBaseApp().getRunData().getDistance());
        model.EditTime.set(RunDataFormatter.getRunningTimeFormatted());

    }

    public boolean doSave() {

        // Any Facebook state other than 3 counts as blocking while its toggle is on; the first
        // failing check shows one alert and returns false before anything is written to run data.
        if((SocialConnectViewModel.getInstance().model.FacebookState.get() != 3) && model.facebookToggle.get())
        {
            showAlertDialog("Fout", "Je bent niet ingelogd met Facebook");
            return false;

        }

        if((SocialConnectViewModel.getInstance().model.TwitterState.get() != 3) && model.twitterToggle.get())
         {
              showAlertDialog("Fout", "Je bent niet ingelogd met Twitter");
             return false;

         }

        // The star count is doubled for the stored score, e.g. 4 stars gives emiScore 8.
        BaseApplication.getBaseApp().getRunData().emiScore = model.stars.get() * 2;
        BaseApplication.getBaseApp().getRunData().uitrustingId = model.GearId.get();


        Timber.d("time = "+model.EditTime.get() );
        Timber.d("distance = "+model.EditDistanceInMetersProperty.get());
        Timber.d("emi score = "+model.stars.get());
        Timber.d("gear id = "+model.GearId.get());
        Timber.d("comments = "+model.comments.get());
        Timber.d("facebooktoggle = "+model.facebookToggle.get());
        Timber.d("twittertoggle = "+model.twitterToggle.get());

        // The save runs asynchronously, so true only means the request was started; the outcome
        // reaches the listener through the callback.
        startTijdOpslaan();
        return true;
    }




    private ActivitySaveViewModel() {

    }

    /**
     * Dismissing can throw if the window is already gone; the error is logged and the field is
     * nulled regardless, so repeated calls do nothing.
     */
    protected void hideProgress()
    {
        if (mProgressDialog != null)
        {
            try
            {
                mProgressDialog.dismiss();
            } catch (Exception ex)
            {
                Timber.e(ex);
            }

            mProgressDialog = null;
        }
    }

    /**
     * When the activity lacks the listener interface, only a warning is logged and any earlier
     * listener stays in place.
     */
    public void init(Activity activity) {
        if (activity instanceof ActivitySaveListener) {
            mActivitySaveListener = (ActivitySaveListener) activity;
        } else {
            Timber.w("Activity must implement ActivitySaveListener!");
        }
        // Throws ClassCastException if the activity is not a FragmentActivity.
        mTargetActivity = (FragmentActivity) activity;
        mBackupManager = BaseApplication.getBaseApp().getBackupManager();

    }

    /**
     * Stores the bound comment text in the run data, then closes the edit dialog if one is
     * registered through setEditCommentDialogListener.
     */
    public void saveComment()
    {
        BaseApplication.getBaseApp().getRunData().userComments = model.comments.get();

        if(editcommentDialogListener!= null)
        {
            editcommentDialogListener.dismiss();
        }

    }

    public void setEditCommentDialogListener(EditCommentDialogListener listener)
    {
        editcommentDialogListener = listener;
    }

    public interface EditCommentDialogListener {
        void dismiss();
    }

    /**
     * Shows at most one dialog at a time; dismissing the dialog clears the flag again.
     */
    public void showAlertDialog(String title, String message) {
        if (errorDialogShowing)
            return;

        errorDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mTargetActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                errorDialogShowing = false;
            }
        });

        // The OK button also clears the flag directly, in addition to the dismiss listener.
        builder.setNeutralButton(mTargetActivity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                errorDialogShowing = false;
            }
        });

        builder.show();
    }

    /**
     * If the activity's window token is invalid, the BadTokenException is logged and
     * mProgressDialog keeps its previous value.
     */
    protected void showProgress()
    {
        try
        {
            mProgressDialog = ProgressDialog.show(mTargetActivity, mTargetActivity.getString(R.string.saving),
                    mTargetActivity.getString(R.string.saving));

        } catch (WindowManager.BadTokenException ex)
        {
            Timber.e(ex);
        }

    }

    protected boolean showTimePicker()
    {

            AlertDialog.Builder builder = new AlertDialog.Builder(mTargetActivity);

            final TimeWithSecondsPicker timepicker = new TimeWithSecondsPicker(mTargetActivity, null);

            Calendar cal = Calendar.getInstance();

            // Running time in whole seconds is split into clock fields, e.g. 3725 gives 1 h, 2
            // min, 5 s; the date is pinned to 1 January of year 1 so only the time-of-day fields
            // carry meaning.
            int time = (int)BaseApplication.getBaseApp().getRunData().getRunningTime();
            cal.set(Calendar.YEAR, 1);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, time / 3600);
            cal.set(Calendar.MINUTE, time / 60 % 60);
            cal.set(Calendar.SECOND, time % 60);


            timepicker.setCalender(cal);

            builder.setView(timepicker);
            builder.setCancelable(true);
            builder.setPositiveButton(mTargetActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    Calendar calendar = timepicker.getCalendar();
                    // Reverses the split: 1 h 2 min 5 s becomes 3600 + 120 + 5 = 3725 seconds,
                    // which replaces the running time before EditTime is refreshed from it.
                    int timeseconds = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
                    BaseApplication.getBaseApp().getRunData().setRunningTime(timeseconds);

                    model.EditTime.set(RunDataFormatter.getRunningTimeFormatted());

                    dialog.dismiss();
                }

            });
            builder.setNeutralButton(mTargetActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();

        // Always returns true; the chosen time is applied later, in the OK handler.
        return true;

    }

    public void startTijdOpslaan()
    {
        Timber.d("Tijd wordt opgeslagen...");



        // The upload is keyed by the run's backup id, and the payload is built from run data
        // together with the two social toggles.
        mBackupManager.saveActivityOnline(BaseApplication.getBaseApp().getRunData().getBackupId(), mBackupManager.runDataToModel(model.facebookToggle.get(), model.twitterToggle.get()), new ApiCallback<TijdOpslaanModel>() {
            @Override
            public void onSuccess(TijdOpslaanModel model) {
                BaseApplication app = BaseApplication.getBaseApp();

                // The backup id is read for discardBackup before reset runs, and only then are the
                // run, enrolment and tile state cleared.
                app.getRunData().stop();
                mBackupManager.discardBackup(app.getRunData().getBackupId());
                app.getRunData().reset();

                app.getRunData().resetInschrijving();

                app.getRunData().resetTegelState();

                Timber.d("Tijd is online opgeslagen.");
                mActivitySaveListener.activitySavedSucces();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // On failure the run data and backup are kept, and only the listener is told.
                mActivitySaveListener.activitySavedFailed();
            }
        });
    }




}
