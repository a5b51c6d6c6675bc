/*
 * Stores the home screen notification count in preferences under "notifsCounter", reading 0 when
 * nothing is stored.
 */
package com.dornevik.eventapp.homescreen;

import android.content.Context;

import nl.jalnedex.core.settings.Prefs;

public class HomeScreenSettings {
    public static int getNotificationsCount() {
        return Prefs.getInt("notifsCounter",0);
    }

    public static void setNotificationsCount(Context context, int value) {
        Prefs.putInt("notifsCounter",value);
    }
}
