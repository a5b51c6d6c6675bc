/*
 * Caches the app's user settings in one eagerly created singleton backed by the Prefs store.
 * ensureReadSettings loads every field once, guarded by _settingsRead, and also converts the error
 * correction preference. invalidateSettings clears the guard so the next guarded getter reloads.
 * Setters update the cached field and write it through to Prefs, several via saveSettings, which
 * stores most cached fields in one go. Some getters let the config_event_id resource or the
 * application variant override stored choices. Changes to a few audio coach preferences are
 * reported to analytics through logPreferenceChanged.
 */
package nl.jalnedex.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.Locale;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.StringUtil;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import timber.log.Timber;

public class BaseAppSettings {

    /**
     * Created when the class is first used; the constructor reads preferences, so Prefs and
     * BaseApplication must already be usable at that point.
     */
    private static BaseAppSettings singleton = new BaseAppSettings();

    public static BaseAppSettings get() {
        return singleton;
    }

    /**
     * Loaded from "enableAutoPause"; its default is true only when getDefaultActiviteit returns 2,
     * so with the current value of 1 it defaults to false.
     */
    private boolean _autoPauseEnabled;

    /**
     * Of live tracking is ingeschakeld.
     */
    private boolean _enableLiveTracking = false;

    /**
     * Of audiocoaching is ingeschakeld.
     */
    private boolean _enableAudioCoach = true;

    /**
     * Of gps-tracking normaal is.
     */
    private boolean _gpsTrackingIsNormal = true;

    /**
     * Toon snelheid in pace?
     */
    private boolean _snelheidInPace = false;

    private String _audioCoachActor = "paul";

    private String _audioCoachInterval = "1km";

    /**
     * Guard for ensureReadSettings; getters that skip ensureReadSettings return whatever the last
     * load left, even after invalidateSettings.
     */
    private boolean _settingsRead = false;

    private Locale _locale;
    private String _locale_language;
    private String _locale_country;

    private boolean _hasPlusAccount = false;
    private boolean _enableAudioCoachOefeningSamenvatting = true;
    private boolean _audioCoachTotalen = false;
    private boolean _audioCoachCalorieen = false;
    private boolean _audioCoachHardloopspel = false;
    private boolean _minimaleAudioCoaching = false;
    /**
     * Profile values stay null until a stored key exists; saveSettings skips nulls, so an unset
     * field never overwrites a stored value.
     */
    private Integer _leeftijd = null;
    private Float _lichaamsvetPercentage = null;

    private Integer _gewichtInKg = null;

    private Boolean _isMan = null;

    private Integer _lengteInCm = null;

    /**
     * Zero means not set; getActiviteit then returns the default activity.
     */
    private int _activiteit = 0;

    private String _defaultTheme = null;

    /**
     * Only "gradient" changes getRouteDisplay's result; any other value maps to 0.
     */
    public String _routeDisplay = "plain";
    /**
     * Lower bounds of the heart-rate zones used by getHartslagzone; null means the zone is not
     * configured and is skipped.
     */
    private Integer _hartslagzone1Lower = null;
    private Integer _hartslagzone2Lower = null;
    private Integer _hartslagzone3Lower = null;
    private Integer _hartslagzone4Lower = null;
    private Integer _hartslagzone5Lower = null;
    private Integer _maxHartslag = null;

    private String _pasFotoUrl = null;

    /**
     * Parses the stored value in ISO basic date form (yyyyMMdd); parseDateTime throws on a string
     * in any other form.
     */
    private Date getAccountCreationDate() {
        String accountCreationDateString = Prefs.getString("accountCreationDate", "20120101");
        DateTime accountCreationDateTime = ISODateTimeFormat.basicDate().parseDateTime(accountCreationDateString);
        Date result = accountCreationDateTime.toDate();
        return result;
    }

    /**
     * Get app setting.
     *
     * @return true, if audio coaching is enabled
     */
    private boolean getEnableAudioCoachSetting() {
        // Audio coaching defaults to enabled except when the application variant equals 102.
        return Prefs.getBoolean("enableAudioCoaching", BaseApplication.getBaseApp().getApplicationVariant() != 102);
    }

    private boolean getEnableLiveTrackingSetting() {
        return Prefs.getBoolean("enableLiveTracking", false);
    }

    public String getBluetoothSensorAddress() {
        // Reads the "SettingsActivity" shared preferences file directly instead of Prefs, and
        // returns null when the key is absent.
        SharedPreferences preferences = BaseApplication.getBaseApp().getSharedPreferences("SettingsActivity", Context.MODE_PRIVATE);
        return preferences.getString("BluetoothSensorLooptijden", null);
    }

    /**
     * Maps four known preference names to an analytics prefix and sends prefix plus value, e.g.
     * ("audioCoachingInterval", "2km") sends "audiocoaching_interval_2km"; any other name sends
     * nothing.
     */
    public static void logPreferenceChanged(String preferenceName, String value) {
        String eventName = null;

        if ("enableAudioCoachCalorieen".equals(preferenceName)) {
            eventName = "audiocoaching_caloriecoaching_";
        }

        if ("enableAudioCoachHardloopspel".equals(preferenceName)) {
            eventName = "audiocoaching_tegelcoaching_";
        }

        if ("audioCoachingActor".equals(preferenceName)) {
            eventName = "audiocoaching_voice_";
        }
        if ("audioCoachingInterval".equals(preferenceName)) {
            eventName = "audiocoaching_interval_";
        }
        if (eventName != null) {
            AnalyticsWrapper.INSTANCE.sendSettingChangedEvent(BaseApplication.getBaseApp().getBaseContext(), eventName + value);
        }
    }

    /**
     * Set audio coaching setting.
     *
     * @param value the new audio coaching setting
     */
    private void setEnableAudioCoachSetting(boolean value) {
        // Writes to Prefs before updating the cache, so the stored and cached values agree after
        // the call.
        Prefs.putBoolean("enableAudioCoaching", value);
        _enableAudioCoach = value;
    }

    private void setEnableAutoPauseSetting(boolean value) {
        Prefs.putBoolean("enableAutoPause", value);
        _autoPauseEnabled = value;
    }

    public int getDefaultActiviteit() {
        return 1;
    }

    /**
     * Enable audio coach.
     *
     * @return true, if audio coaching is enabled
     */
    public boolean enableAudioCoach() {
        // A non-zero config_event_id also requires the locale language to be "nl" or "en". The
        // country is ignored, so "nl_NL" also matches.
        ensureReadSettings();
        // With an event id of 0 the stored flag alone decides.
        int event_id = BaseApplication.getBaseApp().getResources().getInteger(R.integer.config_event_id);
        if (event_id == 0) {
            return _enableAudioCoach;
        } else {
            // Check the language
            return _enableAudioCoach && ("nl".equals(_locale.getLanguage()) || "en".equals(_locale.getLanguage()));
        }
    }

    public boolean enableAutoPause() {
        ensureReadSettings();
        return _autoPauseEnabled;
    }

    /**
     * Both the cached flag and the stored "enableAutoPause" key change.
     */
    public void enableAutoPause(boolean value) {
        _autoPauseEnabled = value;
        setEnableAutoPauseSetting(value);
    }

    /**
     * Enable live tracking.
     *
     * @return true, if live tracking is enabled
     */
    public boolean enableLiveTracking() {
        ensureReadSettings();
        return _enableLiveTracking;
    }

    /**
     * Enable audio coach.
     *
     * @param value the new value
     */
    public void enableAudioCoach(boolean value) {
        _enableAudioCoach = value;
        setEnableAudioCoachSetting(_enableAudioCoach);
    }

    /**
     * Gps tracking is normal.
     *
     * @return true, if gps tracking is normal
     */
    public boolean gpsTrackingIsNormal() {
        ensureReadSettings();
        return _gpsTrackingIsNormal;
    }

    /**
     * Show snelheid in pace.
     *
     * @return true, if speed is shown as pace
     */
    public boolean showSnelheidInPace() {
        ensureReadSettings();
        return _snelheidInPace;
    }

    /**
     * Snelheid in pace.
     *
     * @param enabled the enabled
     */
    public void snelheidInPace(boolean enabled) {
        _snelheidInPace = enabled;
        // Persisted as "pace" or "speed" under "generalSpeedUnit", the form ensureReadSettings
        // reads back.
        setSpeedOrPace(enabled);
    }

    /**
     * Returns the name of the actor that performs audio coaching.
     *
     * @return the audio coach actor
     */
    public String getAudioCoachActor() {
        // Variant 103 forces a fixed actor regardless of any stored choice or account.
        if (BaseApplication.getBaseApp().getApplicationVariant() == 103) {
            return "carrie";
        }
        // Check if dolf is allowed
        if ("dolf".equals(_audioCoachActor)) {
            // Without a plus account the cached actor falls back to the default actor before
            // saveSettings runs.
            if (!getHasPlusAccountSetting()) {
                _audioCoachActor = "paul";
                saveSettings();
            }
        }

        // When config_event_id is non-zero, the actor depends only on the current locale.
        int event_id = BaseApplication.getBaseApp().getResources().getInteger(R.integer.config_event_id);
        if (event_id == 0) {
            return _audioCoachActor;
        } else {
            // In event mode the stored actor is ignored. "paul" is returned only for a locale
            // with language "nl".
            return "nl".equals(getLocale().getLanguage()) ? "paul" : "carrie";
        }
    }

    /**
     * Returns the interval to coach on.
     *
     * @return the audio coach interval
     */
    public String getAudioCoachInterval() {
        // Goes through the read guard, unlike getAudioCoachActor, which uses the cached actor as
        // is.
        ensureReadSettings();
        return _audioCoachInterval;
    }

    /**
     * Zet audio coaching interval
     *
     * @param _audioCoachInterval het nieuwe interval
     */
    public void setAudioCoachInterval(String _audioCoachInterval) {
        // Analytics hears only about a real change, e.g. going from "1km" to "2km"; the value is
        // stored either way.
        if (!_audioCoachInterval.equals(this._audioCoachInterval)) {
            logPreferenceChanged("audioCoachingInterval", _audioCoachInterval);
        }
        Prefs.putString("audioCoachingInterval", _audioCoachInterval);
        this._audioCoachInterval = _audioCoachInterval;
    }

    public void setBluetoothSensor(String code) {
        Prefs.putString("BluetoothSensorLooptijden", code);
    }

    /**
     * Invalidate settings.
     */
    public void invalidateSettings() {
        // Only getters that call ensureReadSettings see the reload; plain field getters keep the
        // old values until one of those runs.
        _settingsRead = false;
    }

    public boolean getHasPlusAccountSetting() {
        return _hasPlusAccount;
    }

    public void setHasPlusAccountSetting(boolean value) {
        _hasPlusAccount = value;
        // Persists every cached field through saveSettings, not just this flag.
        saveSettings();
    }

    /**
     * Opslaan van instellingen naar shared preferences.
     */
    public void saveSettings() {
        Prefs.putBoolean("hasPlusAccount", _hasPlusAccount);
        Prefs.putBoolean("enableAudioCoachOefeningSamenvatting", _enableAudioCoachOefeningSamenvatting);
        Prefs.putBoolean("enableAudioCoachTotalen", _audioCoachTotalen);
        Prefs.putBoolean("enableAudioCoachCalorieen", _audioCoachCalorieen);
        Prefs.putBoolean("enableAudioCoachHardloopspel", _audioCoachHardloopspel);
        Prefs.putBoolean("minimaleAudioCoaching", _minimaleAudioCoaching);
        Prefs.putBoolean("enableAutoPause", _autoPauseEnabled);
        Prefs.putString("pasFotoUrl", _pasFotoUrl);
        // Stored as a string because ensureReadSettings reads it back with Integer.parseInt.
        Prefs.putString("activiteit", "" + getActiviteit());
        Prefs.putString("defaultTheme", _defaultTheme);

        if (_leeftijd != null) {
            Prefs.putInt("leeftijd", _leeftijd);
        }
        if (_gewichtInKg != null) {
            Prefs.putInt("gewichtInKg", _gewichtInKg);
        }
        if (_lengteInCm != null) {
            Prefs.putInt("lengteInCm", _lengteInCm);
        }
        if (_lichaamsvetPercentage != null) {
            Prefs.putFloat("lichaamsvetPercentage", _lichaamsvetPercentage);
        }
        if (_isMan != null) {
            Prefs.putBoolean("isMan", _isMan);
        }

        if (_hartslagzone1Lower != null) {
            Prefs.putInt("hartslagZone1Lower", _hartslagzone1Lower);
        }
        if (_hartslagzone2Lower != null) {
            Prefs.putInt("hartslagZone2Lower", _hartslagzone2Lower);
        }
        if (_hartslagzone3Lower != null) {
            Prefs.putInt("hartslagZone3Lower", _hartslagzone3Lower);
        }
        if (_hartslagzone4Lower != null) {
            Prefs.putInt("hartslagZone4Lower", _hartslagzone4Lower);
        }
        if (_hartslagzone5Lower != null) {
            Prefs.putInt("hartslagZone5Lower", _hartslagzone5Lower);
        }

        if (_maxHartslag != null) {
            Prefs.putInt("hartslagMax", _maxHartslag);
        }

        if (_routeDisplay != null) {
            Prefs.putString("routeDisplay", _routeDisplay);
        }
    }

    // Singleton
    private BaseAppSettings() {
        // Loading here means the singleton is populated before any getter is called.
        ensureReadSettings();
    }

    public void ensureReadSettings() {
        if (!_settingsRead) {
            _enableAudioCoach = getEnableAudioCoachSetting();
            getAccountCreationDate();
            _enableLiveTracking = getEnableLiveTrackingSetting();

            // Each preference is read with its own default, so a missing key yields the same value
            // as the field initializer.
            _audioCoachInterval = Prefs.getString("audioCoachingInterval", "1km");
            // Manier van ophalen van de manier van weergeven van snelheid
            String weergave = Prefs.getString("generalSpeedUnit", "speed");
            // Weergave in pace?
            _snelheidInPace = weergave.equals("pace");

            // Manier van ophalen van de manier van volgen van GPS
            String tracking = Prefs.getString("gpsTracking", "gpsNormal");
            // Volgen normaal?
            _gpsTrackingIsNormal = tracking.equals("gpsNormal");

            _pasFotoUrl = Prefs.getString("pasFotoUrl", null);

            _hasPlusAccount = Prefs.getBoolean("hasPlusAccount", false);
            _enableAudioCoachOefeningSamenvatting = Prefs.getBoolean("enableAudioCoachOefeningSamenvatting", true);
            _audioCoachTotalen = Prefs.getBoolean("enableAudioCoachTotalen", false);
            _audioCoachCalorieen = Prefs.getBoolean("enableAudioCoachCalorieen", false);
            _audioCoachHardloopspel = Prefs.getBoolean("enableAudioCoachHardloopspel", false);
            _minimaleAudioCoaching = Prefs.getBoolean("minimaleAudioCoaching", false);
            // Auto pause defaults to on only for default activity 2.
            _autoPauseEnabled = Prefs.getBoolean("enableAutoPause", getDefaultActiviteit() == 2);
            // Stored as a string, e.g. "1" becomes 1; a non-numeric stored value makes parseInt
            // throw, which leaves _settingsRead false.
            _activiteit = Integer.parseInt(Prefs.getString("activiteit", "" + getDefaultActiviteit()));
            _defaultTheme = Prefs.getString("defaultTheme", "");

            _hartslagzone1Lower = Prefs.getInt("hartslagZone1Lower");
            _hartslagzone2Lower = Prefs.getInt("hartslagZone2Lower");
            _hartslagzone3Lower = Prefs.getInt("hartslagZone3Lower");
            _hartslagzone4Lower = Prefs.getInt("hartslagZone4Lower");
            _hartslagzone5Lower = Prefs.getInt("hartslagZone5Lower");

            _maxHartslag = Prefs.getInt("hartslagMax");

            // Get default Locale
            Locale deviceLocale = Locale.getDefault();
            // Stored language and country fall back to the device locale; an empty country gives a
            // language-only locale, e.g. "nl" and "" give Locale("nl").
            _locale_language = Prefs.getString("settingsLocaleLanguage", deviceLocale.getLanguage());
            _locale_country = Prefs.getString("settingsLocaleCountry", deviceLocale.getCountry());

            if (StringUtil.isNotNullOrEmpty(_locale_country)) {
                _locale = new Locale(_locale_language, _locale_country);
            } else {
                _locale = new Locale(_locale_language);
            }

            // With no stored actor, the default depends on the language: "en" gets one actor and
            // every other language the default one.
            _audioCoachActor = Prefs.getString("audioCoachingActor", (_locale_language.equals("en")) ? "carrie" : "paul");
            // Only present keys are read, so absent keys leave the field null; a stored 0 is
            // replaced by the default, e.g. 0 cm becomes 180.
            if (Prefs.contains("lengteInCm")) {
                _lengteInCm = Prefs.getInt("lengteInCm", 180);
                if (_lengteInCm == 0) {
                    _lengteInCm = 180;
                }
            }
            if (Prefs.contains("gewichtInKg")) {
                _gewichtInKg = Prefs.getInt("gewichtInKg", 70); // 70kg
                if (_gewichtInKg == 0) {
                    _gewichtInKg = 70;
                }
            }
            if (Prefs.contains("leeftijd")) {
                _leeftijd = Prefs.getInt("leeftijd", 30); // 30 jaar
                if (_leeftijd == 0) {
                    _leeftijd = 30;
                }
            }
            if (Prefs.contains("lichaamsvetPercentage")) {
                _lichaamsvetPercentage = Prefs.getFloat("lichaamsvetPercentage", 15);
                if (_lichaamsvetPercentage == 0f) {
                    _lichaamsvetPercentage = 15f;
                }
            }
            if (Prefs.contains("isMan")) {
                _isMan = Prefs.getBoolean("isMan", true);
            }
            if (Prefs.contains("routeDisplay")) {
                _routeDisplay = Prefs.getString("routeDisplay", "plain");
            }

            // A boolean "enableErrorCorrection" is converted to a level string only when no level
            // is stored yet: true becomes "normal" and false becomes "off".
            if (!Prefs.contains("errorCorrectionLevel") && Prefs.contains("enableErrorCorrection")) {

                if (Prefs.getBoolean("enableErrorCorrection", false)) {
                    Prefs.putString("errorCorrectionLevel", "normal");
                } else {
                    Prefs.putString("errorCorrectionLevel", "off");
                }
            }

            // A stored "high" level is rewritten to "normal" on each load.
            if (Prefs.contains("errorCorrectionLevel")) {
                String errorCorrectionLevel = Prefs.getString("errorCorrectionLevel", "normal");
                if (errorCorrectionLevel.equals("high")) {
                    Prefs.putString("errorCorrectionLevel", "normal");
                    Timber.i("Changed error correction level from high to normal");
                }
            }
            // Set last, so an exception earlier in the load leaves the flag false and the next
            // guarded call retries the whole load.
            _settingsRead = true;
        }
    }

    public String getDefaultTheme() {
        return _defaultTheme;
    }

    public int getRouteDisplay() {
        if (_routeDisplay.equals("gradient")) {
            return 1;
        } else {
            return 0;
        }
    }

    public Integer getLeeftijd() {
        return _leeftijd;
    }

    public Float getLichaamsvetPercentage() {
        return _lichaamsvetPercentage;
    }

    public Integer getGewichtInKg() {
        return _gewichtInKg;
    }

    public Boolean getIsMan() {
        return _isMan;
    }

    public Integer getLengteInCm() {
        return _lengteInCm;
    }

    public boolean getIsEnabledAudioCoachCalorieen() {
        return _audioCoachCalorieen;
    }

    public boolean getIsEnabledAudioCoachHardloopspel() {
        return _audioCoachHardloopspel;
    }

    public boolean getIsEnabledAudioCoachOefeningSamenvatting() {
        return _enableAudioCoachOefeningSamenvatting;
    }

    public boolean getIsEnabledAudioCoachTotalen() {
        return _audioCoachTotalen;
    }

    public boolean getIsMinimaleAudioCoaching() {
        return _minimaleAudioCoaching;
    }

    /**
     * Maps the unset value 0 to the default activity, so callers never see 0.
     */
    public int getActiviteit() {
        if (_activiteit == 0) {
            return getDefaultActiviteit();
        }
        return _activiteit;
    }

    public void setIsMan(Boolean _isMan) {
        this._isMan = _isMan;
        saveSettings();
    }

    public String getSensorType() {
        return Prefs.getString("SensorType", "bluetooth");
    }

    /**
     * Language and country are stored as separate keys, the form from which ensureReadSettings and
     * getLocale rebuild the locale.
     */
    public void setLocale(Locale _locale) {
        Timber.d("setLocale " + _locale.toString());
        if (!_locale.equals(this._locale)) {
            BaseAppSettings.logPreferenceChanged("settingsLocaleLanguage", _locale.getDisplayCountry());
        }
        this._locale = _locale;
        Prefs.putString("settingsLocaleLanguage", _locale.getLanguage());
        Prefs.putString("settingsLocaleCountry", _locale.getCountry());
    }

    /**
     * Builds the locale lazily in the same way as ensureReadSettings when no locale is cached yet.
     */
    public Locale getLocale() {
        if (_locale == null) {
            // Get default Locale
            Locale deviceLocale = Locale.getDefault();
            _locale_language = Prefs.getString("settingsLocaleLanguage", deviceLocale.getLanguage());
            _locale_country = Prefs.getString("settingsLocaleCountry", deviceLocale.getCountry());

            if (StringUtil.isNotNullOrEmpty(_locale_country)) {
                _locale = new Locale(_locale_language, _locale_country);
            } else {
                _locale = new Locale(_locale_language);
            }
        }
        return _locale;
    }

    public void setPasFotoUrl(String url) {
        _pasFotoUrl = url;
        saveSettings();
    }

    public Integer getHartslagzone5Lower() {
        return _hartslagzone5Lower;
    }

    /**
     * Checks zones from 5 down, and the first bound the rate strictly exceeds wins. With bounds
     * 100/120/140/160/180, a rate of 150 gives 3 and a rate of exactly 100 gives 0. A null or
     * non-positive rate, or a rate of 40 or less above no bound, gives null.
     */
    public Integer getHartslagzone(Integer hartslag) {
        if (hartslag != null && hartslag > 0) {
            if (getHartslagzone5Lower() != null && hartslag > getHartslagzone5Lower()) {
                return 5;
            }
            if (getHartslagzone4Lower() != null && hartslag > getHartslagzone4Lower()) {
                return 4;
            }
            if (getHartslagzone3Lower() != null && hartslag > getHartslagzone3Lower()) {
                return 3;
            }
            if (getHartslagzone2Lower() != null && hartslag > getHartslagzone2Lower()) {
                return 2;
            }
            if (getHartslagzone1Lower() != null && hartslag > getHartslagzone1Lower()) {
                return 1;
            }
            if (hartslag > 40) {
                return 0;
            }
        }
        return null;
    }

    public Integer getHartslagzone4Lower() {
        return _hartslagzone4Lower;
    }

    public Integer getHartslagzone3Lower() {
        return _hartslagzone3Lower;
    }

    public Integer getHartslagzone2Lower() {
        return _hartslagzone2Lower;
    }

    public Integer getHartslagzone1Lower() {
        return _hartslagzone1Lower;
    }

    public Integer getMaxHartslag() {
        return _maxHartslag;
    }

    public double getMaxReasonableSpeed() {
        // Delegates to the application object, so the limit is not stored in preferences.
        return BaseApplication.getBaseApp().getMaxReasonableSpeed();
    }

    /*
     * Maps the error correction preference to a position correction level.
     */
    public int getPreferenceErrorCorrectionLevel() {
        // Maps "high" to 4, "normal" to 2 and "off" to 0; any other stored string, including an
        // unknown one, yields 5.
        String level = Prefs.getString("errorCorrectionLevel", "normal");
        switch (level) {
        case "high":
            return 4;
        case "normal":
            return 2;
        case "off":
            return 0;
        default:
            return 5;
        }

    }

    private void setSpeedOrPace(boolean snelheidInPace) {
        // Writes the same key and values that ensureReadSettings reads to set _snelheidInPace.
        Prefs.putString("generalSpeedUnit", snelheidInPace ? "pace" : "speed");
        this._snelheidInPace = snelheidInPace;
    }

}
