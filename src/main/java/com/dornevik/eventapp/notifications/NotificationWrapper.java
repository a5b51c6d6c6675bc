/*
 * Creates the Android notification channels, registers the app for push messages and shows an
 * in-app dialog for a received notification. setupNotifications always creates the channels first.
 * It then registers only when the event configuration holds a sender ID, hub key and hub name, and
 * either no registration ID is stored or the caller forces it. showNotificationDialog builds its
 * view in code and picks the dialog buttons from the notification's type and link. One instance is
 * shared through getInstance.
 */
package com.dornevik.eventapp.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.onboarding.OnboardingActivity;

import nl.jalnedex.core.settings.Prefs;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.ui.AspectRatioImageView;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class NotificationWrapper {

    /**
     * Returns the single shared instance, which is created the first time this is called.
     */
    public static NotificationWrapper getInstance() {
        return NotificationWrapper.LazyHolder.INSTANCE;
    }

    private NotificationWrapper() {

    }

    //Gets the existing registration ID
    private String getRegistrationId() {
        // Reads the ID kept in preferences under "registrationID". Callers treat null and empty
        // alike as "not registered yet".
        String regID = Prefs.getString("registrationID");
        if (regID == null) {
            Timber.d("Registration not found.");
        }
        return regID;
    }

    public void setupNotifications(boolean force) {

        setupNotificationChannels();

        AppConfigModel config = ConfigManager.INSTANCE.getParentModel().getConfiguration();

        // If any one of the three push settings is missing or empty, only an error is logged and
        // no registration happens. The channels created above still exist.
        if(config == null || StringUtil.isNullOrEmpty(config.getAndroidMessagingSenderID()) || StringUtil.isNullOrEmpty(config.getNotificationHubKey()) || StringUtil.isNullOrEmpty(config.getNotificationHubName())) {
           Timber.e("No push notification setup.");
        }
        else {
           // OnboardingActivity passes force = true after each successful login, so every login
           // registers again even when an ID is already stored.
           if(StringUtil.isNullOrEmpty(getRegistrationId()) || force) {
               Timber.d("Push notification configuration loaded, setting up...");

               // Registers EventNotificationHandler as the class that receives pushes sent under
               // the configured sender ID.
               NotificationsManager.handleNotifications(EventApp.getApp(), config.getAndroidMessagingSenderID(), EventNotificationHandler.class);

               NotificationRegistrationTask notificationRegistrationTask = new NotificationRegistrationTask();
               // The force flag is handed on to the registration task unchanged.
               notificationRegistrationTask.execute(force);


           }
           else {
               Timber.d("Not requesting new notification registration, we already have one.");
           }

        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which happens once, so
     * concurrent first calls still get one object.
     */
    private static class LazyHolder {
        static final NotificationWrapper INSTANCE = new NotificationWrapper();
    }

    /**
     * Builds a vertical layout with an optional image above the message text and shows it in an
     * AlertDialog. The caller's listener is used only in the final OK case. The type checks run
     * before the link check, so a LivePhoto notification that also has a link URL gets VIEW, not
     * OPEN LINK.
     */
    public void showNotificationDialog(BaseActivity baseActivity, String title, Notification notification, DialogInterface.OnClickListener listener) {

        String imgUrl = notification.getImgUrl();

        LinearLayout layout = new LinearLayout(baseActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);

        // The medium margin becomes the padding on all four sides of the image.
        int margin = (int) baseActivity.getResources().getDimension(nl.sybelix.common.R.dimen.margin_medium);

        // The image view is added only when an image URL is present. Otherwise the dialog shows
        // the text alone.
        if(StringUtil.isNotNullOrEmpty(imgUrl)) {

            AspectRatioImageView view = new AspectRatioImageView(baseActivity);
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams2);
            view.setPadding(margin, margin, margin, margin);
            // Keeps the image at least 150 dp tall, converted to pixels, while Glide loads it
            // asynchronously.
            view.setMinimumHeight(DpConverter.dpToPx(150));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            layout.addView(view);

            Glide.with(baseActivity).load(imgUrl).into(view);

        }

        // Horizontal text padding is a fixed 25 dp. Vertical padding comes from the shared large
        // margin dimension.
        int horizontalMargin = DpConverter.dpToPx(25);
        int verticalMargin = (int)baseActivity.getResources().getDimension(nl.sybelix.common.R.dimen.margin_large);

        TextView textView = new TextView(baseActivity);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams1);
        textView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        layout.addView(textView);

        textView.setText(notification.getMessage());
        textView.setTextColor(baseActivity.getResources().getColor(nl.sybelix.common.R.color.text_primary_dark));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle(title);
        alertDialog.setView(layout);

        if(notification.getType() == NotificationType.LivePhoto) {
            alertDialog.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
            // Only VIEW carries an action here. CANCEL just closes the dialog.
            alertDialog.setPositiveButton("VIEW", (dialog, which) -> baseActivity.getRegistrationFromPhotoNotification(notification));
        }
        else if(notification.getType() == NotificationType.LiveTracking) {
            alertDialog.setPositiveButton("VIEW", (dialog, which) -> {
                // Following a participant needs a logged-in user. Otherwise the user is sent to
                // onboarding first.
                if(EventApp.getApp().isLoggedIn()) {
                    baseActivity.followParticipantFromExternalId(notification.getExternalId(), true);
                }
                else {
                    baseActivity.startActivity(new Intent(baseActivity, OnboardingActivity.class));
                }

            });
        }
        else if(StringUtil.isNotNullOrEmpty(notification.getLinkUrl())) {
            // Logs an analytics event, then hands the link to whichever app handles ACTION_VIEW
            // for that URI.
            alertDialog.setPositiveButton("OPEN LINK", (dialog, which) -> {
                AnalyticsWrapper.INSTANCE.sendNotificationEvent(baseActivity, "notification_link_clicked");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(notification.getLinkUrl()));
                baseActivity.startActivity(intent);
            });
        }
        else {
            alertDialog.setPositiveButton(android.R.string.ok, listener);
        }

        alertDialog.show();

    }

    private void setupNotificationChannels() {

        // Channels exist only from API 26. On older versions nothing is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =  (NotificationManager) EventApp.getApp().getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Notifications must be posted with the channel IDs "general" or "livetracking" to use
            // these settings. Live tracking gets IMPORTANCE_HIGH, the general channel the default
            // importance.
            NotificationChannel mChannel = new NotificationChannel("general", "General notifications.", NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription("General notifications.");
            mChannel.enableLights(true);
            mChannel.setLightColor(EventApp.getApp().getContext().getColor(R.color.colorPrimary));
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationChannel mChannelTracking = new NotificationChannel("livetracking", "LiveTracking notifications.", NotificationManager.IMPORTANCE_HIGH);
            mChannelTracking.setDescription("LiveTracking notifications.");
            mChannelTracking.enableLights(true);
            mChannelTracking.setLightColor(EventApp.getApp().getContext().getColor(R.color.colorPrimary));
            mChannelTracking.enableVibration(true);

            mChannelTracking.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            // Creating a channel whose ID already exists does not reset its importance, lights or
            // vibration, so changes to those values reach only new installs.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.createNotificationChannel(mChannelTracking);
        }
    }

}
