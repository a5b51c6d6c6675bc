/*
 * setUpPush points notifications at the rule's server and installs the handler. push() sends the
 * broadcast the messaging service would deliver, then idles. With no screen open, a message
 * becomes a system notification whose content intent opens MainActivity carrying it. With home
 * open, it becomes a dialog whose positive button opens the link, and no system notification is
 * posted. An identical message sent right after is counted once.
 */
package com.dornevik.eventapp.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.R;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push message reaches the handler that the notification setup installs; with the app
 * closed it is a system notification that opens the home screen on it, with the app open an
 * in-app dialog that opens its link; a repeat within the window is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class EventNotificationHandlerTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUpPush() {
        // The hub must point at the local server before setupNotifications runs, so registration
        // goes there.
        NotificationRegistrationTaskTest.useNotificationHub(server);
        NotificationWrapper.getInstance().setupNotifications(true);
    }

    @Test
    public void withTheAppClosedAMessageIsANotificationThatOpensTheHomeScreenOnIt() {
        push("Start moved to 10:30", null);
        push("Start moved to 10:30", null);
        // Three pushes, the second repeating the first, so two notifications are expected.
        push("Bag drop opens at 8:00", null);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        Intent target = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        Notification notification = target.getParcelableExtra("notification");
        // The order of posted notifications is not fixed, so either message is accepted.
        assertTrue(notification.getMessage().startsWith("Start moved") || notification.getMessage().startsWith("Bag drop"));

        Robolectric.buildActivity(MainActivity.class, target).setup();
        Screens.idle();
        // Opening MainActivity with the notification's intent shows the message as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withTheAppOpenAMessageIsADialogThatOpensItsLink() {
        Screens.home();
        // Drains the activities home started, so the intent read after the button click is the
        // link.
        while (Screens.nextStarted() != null) {
            // the home screen's own starts
        }
        push("Photos of the start are online", "https://canalcityrun.example/photos");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the event's name heads the white dialog in a dark colour
        TextView title = dialog.findViewById(R.id.alertTitle);
        assertEquals(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getName(), title.getText().toString());
        Views.assertReadable(title, dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Intent link = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://canalcityrun.example/photos"), link.getData());
        // With the app open, nothing reaches the system notification tray.
        assertEquals(0, shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** A push message as the messaging service delivers it to the app. */
    private static void push(String message, String link) {
        // This is the action the platform messaging receiver listens for, so the broadcast takes
        // the app's real push path.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("msg", message);
        intent.putExtra("type", "notification_received_global");
        // The event id is sent as a string, since push data extras are strings.
        intent.putExtra("eventId", "1001");
        if (link != null) {
            intent.putExtra("navigateUrl", link);
        }
        context().sendBroadcast(intent);
        // Idling lets the handler finish posting the notification or dialog before the caller
        // asserts.
        Screens.idle();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
