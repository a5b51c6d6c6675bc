/*
 * Persists one user-role string in the app's default shared preferences under the "UserRole" key;
 * the three public constants are the role values offered to callers.
 */
package nl.sybelix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AnalyticsSettings {

    public static final String USER_ROLE_PARTICIPANT = "Participant";
    public static final String USER_ROLE_VOLUNTEER = "Volunteer";
    public static final String USER_ROLE_SPECTATOR = "Spectator";
    private static final String USER_ROLE = "UserRole";

    private static SharedPreferences getSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getUserRole(Context context) {
        // Returns null when no role has been stored yet.
        return getSettings(context).getString(USER_ROLE, null);
    }

    public static void setUserRole(Context context, String role) {
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        getSettings(context).edit().putString(USER_ROLE, role).apply();
    }
}
