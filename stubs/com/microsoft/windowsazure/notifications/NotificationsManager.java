// Stand-in for the Azure NotificationsManager: keeps the app's handler class in shared
// preferences; NotificationsBroadcastReceiver hands each push message to one instance of it, made
// on the first message.
package com.microsoft.windowsazure.notifications;

import android.content.Context;

public final class NotificationsManager {
    static final String PREFS = "com.microsoft.windowsazure.notifications";
    static final String KEY_HANDLER = "handlerClass";

    private static NotificationsHandler handler;

    private NotificationsManager() {
    }

    /** The handler instance for the kept class, or null when none is kept. */
    static synchronized NotificationsHandler getHandler(Context context) throws ReflectiveOperationException {
        String handlerClass = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HANDLER, null);
        if (handlerClass == null) return null;
        if (handler == null || !handler.getClass().getName().equals(handlerClass)) {
            handler = (NotificationsHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
        }
        return handler;
    }

    public static void handleNotifications(Context context, String senderId, Class<? extends NotificationsHandler> handler) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HANDLER, handler.getName()).apply();
    }
}
