/*
 * Stores whether the user has rated the app as one boolean in the default SharedPreferences, read
 * and written under the same key.
 */
package com.dornevik.eventapp.apprating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppRatingSettings {

    private static final String KEY_USER_HAS_RATED = "user_has_rated_app";

    public static boolean userHasRatedApp(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false until saveUserHasRatedApp has stored a value.
        return pref.getBoolean(KEY_USER_HAS_RATED, false);
    }

    public static void saveUserHasRatedApp(Context context, boolean userHasRated) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putBoolean(KEY_USER_HAS_RATED, userHasRated);
        // apply writes to disk in the background, but later reads through SharedPreferences see
        // the new value at once.
        prefsEditor.apply();
    }
}
