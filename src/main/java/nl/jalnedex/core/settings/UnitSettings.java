/*
 * Stores the user's speed and temperature unit choices in the default shared preferences as
 * decimal strings of each enum's integer code. When the choice is eventDefault, it is resolved
 * through the application object. The speed choice is cached in a static field: speedUnitIsMetric
 * fills it on first use and setSpeedUnitSetting overwrites it, while the temperature getters read
 * preferences on every call.
 */
package nl.jalnedex.core.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;

public class UnitSettings {

    /**
     * Written by getTemperatureUnitCelsiusOrFahrenheit and setTemperatureUnit, but never read in
     * this class.
     */
    private static TemperatureUnit temperatureUnit;
    /**
     * Null until first read or set; once filled, preference edits that bypass setSpeedUnitSetting
     * are not picked up.
     */
    private static SpeedUnit speedUnit;


    /**
     * Example: a stored "2" maps to imperial, so this returns the miles_short string.
     */
    public static String getDistanceUnit() {
        return speedUnitIsMetric() ? BaseApplication.getBaseApp().getString(R.string.kilometers_short) : BaseApplication.getBaseApp().getString(R.string.miles_short);
    }

    @SuppressWarnings("unused")
    // Waarschuwing: veranderen van deze waarde als app al geinstalleerd is, heeft vervelende gevolgen voor gebruiker
    public enum SpeedUnit {
        @SerializedName("999") eventDefault(999),
        @SerializedName("1") metric(1),
        @SerializedName("2") imperial(2);

        private final int intValue;

        SpeedUnit(int value) {
            this.intValue = value;
        }

        /**
         * Codes match the stored strings and the SerializedName values; an unknown code such as 5
         * falls back to eventDefault instead of throwing.
         */
        public static SpeedUnit valueOf(int n) {
            switch (n) {
                case 999:
                    return eventDefault;
                case 1:
                    return metric;
                case 2:
                    return imperial;
            }

            return eventDefault;
        }
    }

    @SuppressWarnings("unused")
    // Waarschuwing: veranderen van deze waarde als app al geinstalleerd is, heeft vervelende gevolgen voor gebruiker
    public enum TemperatureUnit {
        @SerializedName("999") eventDefault(999),
        @SerializedName("0") celsius(0),
        @SerializedName("1") fahrenheit(1);

        private final int value;

        TemperatureUnit(int value) {
            this.value = value;
        }

        /**
         * Codes differ from SpeedUnit: 1 means fahrenheit here but metric there.
         */
        public static TemperatureUnit valueOf(int n) {
            switch (n) {
                case 999:
                    return eventDefault;
                case 0:
                    return celsius;
                case 1:
                    return fahrenheit;
            }

            return eventDefault;
        }
    }


    public static SpeedUnit getSpeedUnitSetting() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
        // A missing key yields "999", which is eventDefault, returned unresolved; a stored value
        // that is not an integer string makes Integer.valueOf throw NumberFormatException.
        return SpeedUnit.valueOf(Integer.valueOf(prefs.getString("speedUnitSetting", "" + SpeedUnit.eventDefault.intValue)));
    }

    public static TemperatureUnit getTemperatureUnitCelsiusOrFahrenheit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
        temperatureUnit = TemperatureUnit.valueOf(Integer.valueOf(prefs.getString("tempUnitSetting", "" + TemperatureUnit.eventDefault.value)));
        // Unlike getTemperatureUnitSetting, eventDefault is replaced by the application's event
        // default, so only celsius or fahrenheit is returned.
        return (temperatureUnit == TemperatureUnit.eventDefault) ? BaseApplication.getBaseApp().eventDefaultTemperatureUnit() : temperatureUnit;
    }

    public static TemperatureUnit getTemperatureUnitSetting() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
        return TemperatureUnit.valueOf(Integer.valueOf(prefs.getString("tempUnitSetting", "" + TemperatureUnit.eventDefault.value)));
    }

    public static void setSpeedUnitSetting(SpeedUnit value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("speedUnitSetting", "" + value.intValue);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        UnitSettings.speedUnit = value;
    }

    public static void setTemperatureUnit(TemperatureUnit value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tempUnitSetting", "" + value.value);
        editor.apply();

        UnitSettings.temperatureUnit = value;
    }

    public static boolean speedUnitIsMetric() {

        // Reads preferences only on the first call; later calls use the cache.
        if (speedUnit == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getBaseApp());
            speedUnit = SpeedUnit.valueOf(Integer.valueOf(prefs.getString("speedUnitSetting", "" + SpeedUnit.eventDefault.intValue)));
        }

        // eventDefault defers to the application's event-wide choice; otherwise only metric counts
        // as metric.
        return (speedUnit == SpeedUnit.eventDefault) ? BaseApplication.getBaseApp().isEventDefaultMetric() : (speedUnit == SpeedUnit.metric);

    }


}
