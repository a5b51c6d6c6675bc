/*
 * Leaves incoming messages to the Firebase base class; when a new token is issued, it logs the
 * token and calls NotificationWrapper's setupNotifications with true.
 */
package com.dornevik.eventapp.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Timber.d("New token: %s", s);
        NotificationWrapper.getInstance().setupNotifications(true);
    }
}
