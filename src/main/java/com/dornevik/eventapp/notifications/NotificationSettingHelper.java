/*
 * Keeps per-registration notification switches in Prefs under "notification_" plus the id; a
 * switch that was never saved reads as off.
 */
package com.dornevik.eventapp.notifications;

import nl.jalnedex.core.settings.Prefs;

public class NotificationSettingHelper {
    public static boolean notificationsEnabled(String externalId) {
        return Prefs.getBoolean("notification_" + externalId, false);
    }

    public static void saveNotificationState(String registration, boolean enabled) {
        Prefs.putBoolean("notification_" + registration, enabled);
    }
}
