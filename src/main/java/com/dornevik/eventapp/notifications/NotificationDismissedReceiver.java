/*
 * Serves as the delete intent of the system notifications built in EventNotificationHandler, and
 * only records a "notification_dismissed" analytics event.
 */
package com.dornevik.eventapp.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.sybelix.common.AnalyticsWrapper;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsWrapper.INSTANCE.sendNotificationEvent(context, "notification_dismissed");
    }
}
