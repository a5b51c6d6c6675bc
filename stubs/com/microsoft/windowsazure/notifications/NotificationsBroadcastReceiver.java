// Stand-in for the Azure notifications broadcast receiver: a push message broadcast is handed, as
// its extras, to a new instance of the handler class that NotificationsManager keeps.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String handlerClass = context.getSharedPreferences(NotificationsManager.PREFS, Context.MODE_PRIVATE)
                .getString(NotificationsManager.KEY_HANDLER, null);
        if (handlerClass == null || intent.getExtras() == null) return;
        try {
            NotificationsHandler handler = (NotificationsHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
            handler.onReceive(context, intent.getExtras());
        } catch (ReflectiveOperationException e) {
            Log.e("NotificationsBroadcastReceiver", "cannot create " + handlerClass, e);
        }
    }
}
