// Stand-in for the Azure NotificationsManager: keeps the app's handler class in shared
// preferences; NotificationsBroadcastReceiver hands each push message to it.
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public final class NotificationsManager {
    static final String PREFS = "com.microsoft.windowsazure.notifications";
    static final String KEY_HANDLER = "handlerClass";

    private NotificationsManager() {
    }

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> handler) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HANDLER, handler.getName()).apply();
    }
}
