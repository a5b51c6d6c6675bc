// Stand-in for the Azure notifications broadcast receiver: a push message broadcast is handed, as
// its extras, to the handler that NotificationsManager keeps.
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null) return;
        try {
            NotificationsHandler handler = NotificationsManager.getHandler(context);
            if (handler != null) handler.onReceive(context, intent.getExtras());
        } catch (ReflectiveOperationException e) {
            Log.e("NotificationsBroadcastReceiver", "cannot create the notifications handler", e);
        }
    }
}
