/*
 * Keeps an ongoing notification up while a session is tracked, by running this service in the
 * foreground. Each start command goes through onStartCommand into handleCommand. That method
 * registers the notification channel on Android O and later and builds a notification whose tap
 * rebuilds a back stack from activity classes passed as intent extras. When the start came from a
 * wearable and no run is active, it also starts the workout timer, then calls startForeground.
 * Binding hands out a LocalBinder around this instance, and onDestroy removes the notification.
 */
package nl.jalnedex.core.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.LocalBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Service that runs in the foreground when tracking a running session.
 */
public class TrackActivityService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive a LocalBinder wrapping this service and the bind intent.
        return new LocalBinder<>(this, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // START_STICKY lets the system recreate the service after it is killed; it may then
        // deliver a null intent, which handleCommand ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true removes the ongoing notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Produces the Bitmap used as the notification's large icon from any Drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable already holds a bitmap, so it is returned as is instead of being
            // redrawn.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rasterized at their intrinsic size, e.g. a 48x48 vector yields a
        // 48x48 ARGB_8888 bitmap; the size must be positive because createBitmap throws for
        // non-positive dimensions.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas so the drawing fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The "workout" channel must exist before a notification using that channel id is posted on
     * Android O and later; registering the same id again is allowed, so repeating this per command
     * is harmless.
     */
    private void setupNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("workout", "Workout notifications.", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Workout notifications.");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getBaseContext().getColor(R.color.colorPrimary));
            notificationChannel.enableVibration(true);
            // Android reads this array as alternating off and on durations in milliseconds,
            // starting with the delay before the first buzz.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Expects the extras "KEY_RETURN_ACTIVITY" and "KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL" to
     * hold Class objects, which are cast directly.
     */
    void handleCommand(Intent intent) {
        // A null intent, as on a sticky restart, returns before any notification is built or
        // startForeground is called.
        if (intent == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupNotificationChannel();
        }

        String contentTitle = getString(R.string.app_name);
        String contentText = getString(R.string.activity_shared_notification_content_text);
        Bitmap icon = drawableToBitmap(getResources().getDrawable(R.drawable.notification));

        // Tapping the notification opens the activity class from the extras; the second class's
        // parent stack is added first so Back leads through it.
        Intent notificationIntent = new Intent(this, (Class<?>) intent.getExtras().getSerializable("KEY_RETURN_ACTIVITY"));
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack((Class<?>) intent.getExtras().getSerializable("KEY_RETURN_ACTIVITY_BACKSTACK_ONE_LEVEL"));
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        // FLAG_UPDATE_CURRENT makes a pending intent already held under request code 0 take the
        // new intent's extras.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
        builder.setContentText(contentText);
        builder.setContentTitle(contentTitle);
        builder.setSmallIcon(R.drawable.notification);
        builder.setLargeIcon(icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(contentIntent);
        // Ongoing notifications cannot be swiped away by the user.
        builder.setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder was created without a channel, so on Android O and later the id is set
            // here to match the channel registered above.
            builder.setChannelId("workout");
        }

        boolean startedFromWear = intent.getBooleanExtra("KEY_STARTED_FROM_WEAR", false);
        if (startedFromWear) {
            BaseApplication baseApp = (BaseApplication) getApplication();
            if (baseApp != null) {
                if (baseApp.getRunData() != null) {
                    // The timer is started only when run data exists and is not already running,
                    // so a repeated wearable start does not restart an active run; posting the
                    // view model on the EventBus lets subscribers refresh.
                    if (!baseApp.getRunData().isRunning()) {
                        // Start with timestamp
                        WorkoutViewModel workoutViewModel = WorkoutViewModel.getInstance();
                        workoutViewModel.attach(this);
                        workoutViewModel.startTijdFromWear();
                        EventBus.getDefault().post(workoutViewModel);
                    }
                }
            }
        }

        Notification notification = builder.build();

        // A string resource id serves as the notification id; startForeground needs a non-zero id,
        // and reusing it updates the same notification.
        startForeground(R.string.foreground_service_started, notification);
    }
}
