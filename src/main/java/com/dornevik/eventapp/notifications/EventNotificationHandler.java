/*
 * Turns incoming push payloads into either an in-app dialog or a system notification. onReceive
 * reads the bundle fields, sets a missing event id to 0 and drops repeats using the instance's
 * receivedNotifications list, which isAlreadyReceived also clears of entries that report
 * themselves old. handleNotification logs an analytics event for the type and stops if the user
 * switched general notifications off. If an activity is in the foreground it posts the
 * notification on the EventBus; otherwise it builds a system notification on a channel. One random
 * number serves as the notification id and as the request code of both its tap and dismiss pending
 * intents.
 */
package com.dornevik.eventapp.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class EventNotificationHandler extends NotificationsHandler {

    /**
     * Notifications accepted by this handler instance, kept so that the same payload delivered
     * again can be recognised; onReceive adds to it and isAlreadyReceived removes stale entries.
     */
    private List<Notification> receivedNotifications = new ArrayList<>();

    @Override
    public void onReceive(Context context, Bundle bundle) {
        // "msg" is read first; when it is null or empty the text is taken from the "message" key
        // below.
        String msg = bundle.getString("msg");
        String externalId = bundle.getString("registrationExternalId");
        String type = bundle.getString("type");
        NotificationType notificationType = NotificationType.Companion.getEnum(type);
        String eventId = bundle.getString("eventId");
        String imageUrl = bundle.getString("imageUrl");
        String navigateUrl = bundle.getString("navigateUrl");
        Timber.d(String.format("onReceive() message = %s", msg));
        if (StringUtil.isNullOrEmpty(msg)) {
            msg = bundle.getString("message");
        }

        // A missing eventId becomes "0" so Integer.valueOf never receives null; a non-numeric
        // value would still throw NumberFormatException out of onReceive.
        if (eventId == null)
            eventId = "0";

        Notification notification = new Notification(Integer.valueOf(eventId), msg, notificationType, externalId, navigateUrl, imageUrl, System.currentTimeMillis(), false);

        // Only a notification not already seen is recorded and handled, so a repeated delivery
        // produces no second analytics event and no second alert.
        if (!isAlreadyReceived(notification)) {
            receivedNotifications.add(notification);
            handleNotification(context, notification);
        }
    }

    /**
     * Returns true when temp matches, via sameAs, an entry that is not old. Entries whose isOld is
     * true are never compared. They are collected during the scan and removed afterwards, because
     * removing from the list inside the for-each loop would throw ConcurrentModificationException.
     */
    private boolean isAlreadyReceived(Notification temp) {
        synchronized (receivedNotifications) {
            List<Notification> oldNotifications = new ArrayList<>();

            boolean receivedBefore = false;
            for (Notification item : receivedNotifications) {
                if (item.isOld()) {
                    oldNotifications.add(item);
                } else if (item.sameAs(temp)) {
                    receivedBefore = true;
                }
            }

            // Drains the collected list, removing each stale entry from receivedNotifications by
            // equality.
            while (oldNotifications.size() > 0) {
                receivedNotifications.remove(oldNotifications.remove(0));
            }

            return receivedBefore;
        }
    }

    private void handleNotification(Context context, Notification notification) {
        // Make sure we have a valid message
        if (StringUtil.isNullOrEmpty(notification.getMessage()))
            return;

        // Each type sends one "received" analytics event, and Geofence also sends a geofence
        // event. General and any other type share the default branch, which logs an error only
        // when the type is not General.
        switch(notification.getType()) {
            case Geofence:
                AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_received_geofence");
                AnalyticsWrapper.INSTANCE.sendGeofenceEvent(context, "geofence_notification_received");
                break;
            case LivePhoto:
                AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_received_live_photo");
                break;
            case LiveTracking:
                AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_received_live_tracking");
                break;
            case General:
                //Intentionally falls through
            default:
                if(notification.getType() != NotificationType.General) {
                    Timber.e("Received notification with unknown Type.");
                }
                AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_received_global");
                break;
        }

        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);
        // The switch defaults to true, so display stops only when false has been stored; the
        // "received" analytics event above is sent either way.
        boolean generalSwitch = prefs.getBoolean(context.getString(R.string.settings_general_notifications_key), true);
        if(!generalSwitch) {
            return;
        }

        //If there is a view in the foreground, show a dialog
        if (BaseActivity.Companion.appHasActiveActivity()) {
            AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_shown_as_dialog");
            // The notification is flagged for dialog display and handed to EventBus subscribers,
            // and no system notification is built in this case.
            notification.setShowDialog(true);
            EventBus.getDefault().post(notification);
            return;
        }

        AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_shown_as_notification");

        // True when the notification's event id matches neither the current event nor the parent.
        // In that case the id is stored as the current multi-event id before the tap intent is
        // created.
        boolean diffrentId = notification.getEventId().intValue() != ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId() && notification.getEventId().intValue() != ConfigManager.INSTANCE.getParentModel().getConfiguration().getId();
        if(diffrentId) {
            SeriesAppSettingsHelper.INSTANCE.setCurrentMultiEventId(context, notification.getEventId());
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // General notifications carry showDialog true inside the parcel that MainActivity receives
        // when the user taps.
        if (notification.getType() == NotificationType.General) {
            notification.setShowDialog(true);
        }

        Intent resultIntent = new Intent(context, MainActivity.class);

        final Bundle notificationBundle = new Bundle();
        notificationBundle.putParcelable("notification", notification);
        resultIntent.putExtras(notificationBundle);

        // The random value, from 0 to Integer.MAX_VALUE minus one, is the request code of the tap
        // and dismiss intents, the Glide target id and the notify id. PendingIntents that differ
        // only in extras and share a request code are treated as the same, so distinct codes keep
        // each notification's parcel separate.
        Random random = new Random();
        int rnd = random.nextInt(Integer.MAX_VALUE);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, rnd, resultIntent, 0);

        // The title starts as the current event's name. A sub-event with a matching id replaces
        // it, and a matching parent id replaces both.
        String eventName = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getName();
        for(EventConfigurationModel event : ConfigManager.INSTANCE.getParentModel().getSubEvents()) {
            if(event.getConfiguration().getId() == notification.getEventId().intValue()) {
                eventName = event.getConfiguration().getName();
            }
        }

        if (ConfigManager.INSTANCE.getParentModel() != null &&
                ConfigManager.INSTANCE.getParentModel().getConfiguration().getId() == notification.getEventId().intValue())
            eventName = ConfigManager.INSTANCE.getParentModel().getConfiguration().getName();

        String channelId = "general";
        // LivePhoto and LiveTracking use the "livetracking" channel and every other type uses
        // "general".
        if (notification.getType() == NotificationType.LivePhoto || notification.getType() == NotificationType.LiveTracking) {
            channelId = "livetracking";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.lightbulb);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setContentTitle(eventName);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(notification.getMessage());

        builder.setStyle(bigText);

        // Notification channels exist from Android O onwards
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        android.app.Notification notificationObj;

        // With an image URL, one custom RemoteViews serves as both the collapsed and the expanded
        // layout. The notification is built first because NotificationTarget needs the built
        // object. Glide then loads the bitmap asynchronously into R.id.image_view and notifies
        // again under id rnd, so the image appears after the text.
        if (StringUtil.isNotNullOrEmpty(notification.getImgUrl())) {
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
            customView.setTextViewText(R.id.text_view_title, eventName);
            customView.setTextViewText(R.id.text_view_msg, notification.getMessage());
            builder.setCustomBigContentView(customView);
            builder.setCustomContentView(customView);
            notificationObj = builder.build();

            NotificationTarget notificationTarget = new NotificationTarget(context, R.id.image_view, customView, notificationObj, rnd);
            Glide.with(context).asBitmap().load(notification.getImgUrl()).into(notificationTarget);
        } else {
            builder.setContentText(notification.getMessage());
            notificationObj = builder.build();
        }

        // When the user dismisses the notification, NotificationDismissedReceiver is fired through
        // an intent that uses the same rnd.
        notificationObj.deleteIntent = createOnDismissedIntent(context, rnd);

        // The id allows you to update the notification later on.
        if (mNotificationManager != null) {
            mNotificationManager.notify(rnd, notificationObj);
        }
    }

    /**
     * Builds a broadcast PendingIntent to NotificationDismissedReceiver from the application
     * context; using notificationId as the request code gives each notification its own dismiss
     * intent.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }
}
