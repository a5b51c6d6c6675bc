package nl.jalnedex.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's shared preferences. The application builds it once, early, with
 * {@link Builder}; every reader and writer after that goes to the same preferences file.
 * The one-argument readers return null (or 0 for longs) when the key is absent.
 */
public final class Prefs {

    private static SharedPreferences sPrefs;

    private Prefs() {
    }

    private static SharedPreferences prefs() {
        if (sPrefs == null) {
            throw new IllegalStateException("Prefs is not built: call new Prefs.Builder()...build() first");
        }
        return sPrefs;
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static Integer getInt(String key) {
        return contains(key) ? prefs().getInt(key, 0) : null;
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Writes synchronously, for values that must be on disk before the process may end.
     */
    public static boolean commitBoolean(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean commitInt(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    public static final class Builder {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * With true the app's default preferences are used, the same file that
         * PreferenceManager.getDefaultSharedPreferences reads; otherwise a file named after the package.
         */
        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        public void build() {
            if (context == null) {
                throw new IllegalStateException("Prefs.Builder needs a context");
            }
            sPrefs = useDefault ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(context.getPackageName(), mode);
        }
    }
}
