package nl.jalnedex.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.jalnedex.core.activity.HardloopspelManager;
import nl.jalnedex.core.activity.LocationManagerWrapper;
import nl.jalnedex.core.activity.RunData;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.activity.TijdBackupManager;
import nl.jalnedex.core.activity.gpstracking.batteryfriendly.LocationAlarmManager;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.app.Installation;
import nl.jalnedex.core.audio.AudioCoach;
import nl.jalnedex.core.bluetooth.SensorManager;
import nl.jalnedex.core.bluetooth.SensorManagerFactory;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.EventAppConfigProvider;
import nl.jalnedex.core.settings.UnitSettings;
import nl.jalnedex.core.wear.HandHeldWrapper;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.util.LocaleUtil;

import timber.log.Timber;

/**
 * Maintains information about the general state of the app. In this case is contains known locations and the device id.
 */
public abstract class BaseApplication extends Application implements EventAppConfigProvider {

	private static BaseApplication instance; // The Application object
	private SensorManager _sensorManager;

	public boolean headsetIsPluggedIn;
	public boolean keepGpsOn;
	public boolean quickStartGpsInMainActivity;
	private LocationManagerWrapper _locationManager = null;
	private LocationAlarmManager mLocationAlarmManager = null;

	private final RunData _runData;
	private final HandHeldWrapper _handHeldWrapper;
	private final TijdBackupManager _backupManager;
	private final AudioCoach _coach;
	private final HardloopspelManager _hardloopspelManager;

	protected Class<?> mMainActivityClass;
	protected Class<?> mTijdMetenActivityClass;
	public BaseApplication() {
		// This runs before Android attaches the base context, so the objects built below get the
		// application before it can serve resources or preferences. From here on, getBaseApp
		// returns this object even though onCreate has not run yet.
		instance = this;
		_runData = new RunData(this);
		RunDataFormatter.init(this);
		_handHeldWrapper = new HandHeldWrapper();
		_backupManager = new TijdBackupManager(this);
		_coach = new AudioCoach(this);
		_hardloopspelManager = new HardloopspelManager(this);
	}

	private void createSensor() {
		if (_sensorManager == null) {
			Timber.d("Creating sensor...");
			_sensorManager = SensorManagerFactory.getSensorManager(this, this);
		}
	}

	/***
	 * Returns the application object using the singleton pattern
	 *
	 * @return the application object
	 */
	public static BaseApplication getBaseApp() {
		// This is null until the constructor has run.
		return instance;
	}

	public abstract int getApplicationVariant();

	public abstract UnitSettings.TemperatureUnit eventDefaultTemperatureUnit();

	public abstract boolean isEventDefaultMetric();

	public Class<?> GetTijdMetenActivityClass() {
		if (mTijdMetenActivityClass == null) {
			Timber.e("No tijdMetenActivityClass set!");
		}
		return mTijdMetenActivityClass;
	}

	/**
	 * Returns the name of this application
	 *
	 * @return this application its name
	 */
	public String getAppNaam() {
		return getString(R.string.app_name);
	}

	/**
	 * Returns the class of mainActivity
	 */
	public Class<?> getMainActivityClass() {
		if (mMainActivityClass == null) {
			Timber.e("No MainActivityClass set!");
		}
		return mMainActivityClass;
	}

	/**
	 * Returns the audio coach
	 */
	public AudioCoach getAudioCoach() {
		return _coach;
	}

	/**
	 * Returns the TijdBackupManager
	 */
	public TijdBackupManager getBackupManager() {
		return _backupManager;
	}

	/**
	 * Returns the device GUID
	 */
	public String getDeviceGuid() {
		return Installation.getUniqueId(getApplicationContext(), this);
	}

	/**
	 * Returns the HandHeldWrapper. Should be initialized by now.
	 */
	public HandHeldWrapper getHandHeldWrapper() {
		return _handHeldWrapper;
	}

	/**
	 * Returns the HardloopspelManager
	 */
	public HardloopspelManager getHardloopspelManager() {
		return _hardloopspelManager;
	}

	/**
	 * Get the LCID for the current app language
	 */
	public String getLCID() {
		Resources res = getResources();
		int[] lcidList = res.getIntArray(R.array.languages_lcid);
		Locale selectedLocale = null;

		// Find the correct language
		List<String> values = Arrays.asList(res.getStringArray(R.array.languages_values));

		for (String value : values) {
			Locale locale = LocaleUtil.parseLocale(value);

			// Only the language is compared, so "nl_NL" matches "nl". The loop does not stop at a
			// match, so if two values have the same language, the later one is used.
			if (getLocale().getLanguage().equals(locale.getLanguage())) {
				selectedLocale = locale;
			}
		}

		if (selectedLocale == null) {
			// No configured language matches the current locale.
			return "1033"; //LCID for English
		}

		// The LCID array must match languages_values index for index. Each value's text must equal
		// the toString of its parsed Locale, or indexOf finds nothing.
		return Integer.toString(lcidList[values.indexOf(selectedLocale.toString())]);
	}

	/***
	 * Last stored location of the app
	 *
	 * @return Latitude and Longitude as LatLng object
	 */
	public LatLng getLatLngFromSettings() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		long lat = sharedPreferences.getLong("app_last_location_lat", 0);
		long lng = sharedPreferences.getLong("app_last_location_lng", 0);

		// Values are stored as raw double bits
		return new LatLng(Double.longBitsToDouble(lat), Double.longBitsToDouble(lng));
	}

	/**
	 * Stores the last location of the app
	 */
	public void saveLatLngToSettings(LatLng newHome) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editorLat = sharedPreferences.edit();

		// This must use the same bit encoding that getLatLngFromSettings decodes. Each coordinate
		// is applied separately.
		editorLat.putLong("app_last_location_lat", Double.doubleToLongBits(newHome.latitude)).apply();

		SharedPreferences.Editor editorLon = sharedPreferences.edit();
		editorLon.putLong("app_last_location_lng", Double.doubleToLongBits(newHome.longitude)).apply();
	}

	/**
	 * Get the current show locale
	 *
	 * @return {@link Locale} the currently active locale
	 */
	public Locale getLocale() {
		BaseAppSettings settings = BaseAppSettings.get();
		return settings.getLocale();
	}

	/**
	 * Returns the LocationManager. Should be initialized by now.
	 */
	public LocationManagerWrapper getLocationManager() {
		return _locationManager;
	}

	public int getMaxAcceptableSpeed() {
		if (BaseAppSettings.get().getActiviteit() == 2) {
			return 40;
		} else if (BaseAppSettings.get().getActiviteit() == 5) {
			return 10;
		} else if (BaseAppSettings.get().getActiviteit() == 1) {

		}

		// For each activity the acceptable limit is at least the reasonable one: 40/35, 10/8, and
		// for the default 25/25. Activity 1 gets 25 here but 15 from getMaxReasonableSpeed.
		return 25;
	}

	public int getMaxReasonableSpeed() {
		if (BaseAppSettings.get().getActiviteit() == 2) {
			return 35;
		} else if (BaseAppSettings.get().getActiviteit() == 5) {
			return 8;
		} else if (BaseAppSettings.get().getActiviteit() == 1) {
			return 15;
		}

		return 25;
	}

	/**
	 * Return Data object for the last run
	 */
	public RunData getRunData() {
		return _runData;
	}

	/**
	 * Returns the SensorManager. Should be initialized by now.
	 */
	public SensorManager getSensorManager() {
		return _sensorManager;
	}

	/***
	 * Returns the server where the website and webservices are hosted
	 *
	 * @return URL of the server
	 */
	public String getUrlHost() {
		return getString(R.string.host);
	}

	/**
	 * Gets the url query with the user guid, unique device id and, if configured, the event id
	 */
	public String getUrlUserCredentials() {
		// eventid is appended only when config_event_id is non-zero. A missing user guid is
		// concatenated as the text "null".
		return (getResources().getInteger(R.integer.config_event_id) == 0) ? "?userguid=" + getUserGuid() + "&uniquedeviceid=" + getDeviceGuid() :
				"?userguid=" + getUserGuid() + "&uniquedeviceid=" + getDeviceGuid() + "&eventid=" + getResources().getInteger(R.integer.config_event_id);
	}

	/***
	 * Returns the user id
	 *
	 * @return User guid
	 */
	public String getUserGuid() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		return sharedPreferences.getString("User_Guid", null);
	}

	/***
	 * Returns the user name
	 *
	 * @return User name
	 */
	public String getUserNaam() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		return sharedPreferences.getString("User_Naam", null);
	}

	/**
	 * Returns the user public name
	 */
	public String getUserName() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		return sharedPreferences.getString("User_Name", null);
	}

	/***
	 * Gets the current version of the app
	 *
	 * @return name of current version prefixed with "Versie "
	 */
	public String getVersie() {
		try {
			ComponentName comp = new ComponentName(this, getClass());
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return "Versie " + pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// Callers must handle null when the package cannot be found.
			return null;
		}
	}

	/***
	 * Returns the version code
	 *
	 * @return version code of current version
	 */
	public int getVersieCode() {
		try {
			ComponentName comp = new ComponentName(this, getClass());
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return pinfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// -1 means the package could not be found.
			return -1;
		}
	}

	/**
	 * Initializes GPS and sensor tracking
	 *
	 * @param context calling context
	 */
	public void initGpsTracking(ContextWrapper context) {
		//Initialize LocationMeasurement service
		if (_locationManager == null) {
			// This is created only once. A later call with another context keeps the first wrapper
			// until stopGpsTracking clears it.
			_locationManager = new LocationManagerWrapper(context);
		}

		if (!BaseAppSettings.get().gpsTrackingIsNormal()) {
			// mLocationAlarmManager is created only here, and again on every call while
			// battery-friendly tracking is set.
			mLocationAlarmManager = new LocationAlarmManager(context);
		}

		//Initialize BLE sensor(s)
		createSensor();
	}

	/**
	 * Used to detect whether the app is run in the emulator.
	 */
	public boolean isEmulator() {
		// Besides emulator hosts, dev. and stage. hosts also count as emulator.
		return "10.0.2.2".equals(getUrlHost()) || getUrlHost().startsWith("dev.") || getUrlHost().startsWith("stage.") ||
				"10.0.2.2:81".equals(getUrlHost()) || "10.0.2.2:8888".equals(getUrlHost()) ;
	}

	/**
	 * Gets if the logged user is a guest (guest) or registered user by looking at its guid
	 * @return true if is guest, false is it is not
	 */
	public boolean isGuestUser() {
		// A null guid counts as not a guest. Any guid containing "guest" counts as a guest.
		return getUserGuid() != null && getUserGuid().contains("guest");
	}

	/**
	 * Returns whether the headset is plugged in
	 */
	public boolean isHeadsetPluggedIn() {
		return headsetIsPluggedIn;
	}

	/**
	 * Checks if the logged user is registered user by looking at its guid
	 * @return true if is user, false is it is not
	 */
	public boolean isLoggedIn() {
		// Guests have a guid, so they also count as logged in.
		return ((getUserGuid() != null));
	}

	/**
	 * Indicates whether the sensor is actually running
	 */
	public boolean isSensorStarted(){
		// A manager that exists but is disabled, or enabled but idle, counts as not started.
		return _sensorManager != null && _sensorManager.isEnabled() && (_sensorManager.isConnecting() || _sensorManager.isConnected());
	}

	/**
	 * Logout the user
	 */
	public void logout() {
		AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getBaseContext(), "shared_logout");
		//Clean all username and guid
		setUserGuid(null);
		setUserNaam(null);
		setUserName(null);
		//we clear the hasPlusAccount setting
		BaseAppSettings.get().setHasPlusAccountSetting(false);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		AnalyticsWrapper.INSTANCE.init(this, getResources().getInteger(R.integer.config_event_id), getResources().getString(R.string.app_store_name));

		// These calls need a usable context, which is only available from onCreate on.
		_handHeldWrapper.init(this);

		FacebookSdk.sdkInitialize(getApplicationContext());

		RetrofitApiClient.init(this);
		JodaTimeAndroid.init(this);
	}

	/**
	 * Reset sensor
	 */
	public void resetSensor() {
		if (_sensorManager != null) {
			Timber.d("Stopping sensor...");
			// The manager is shut down before it is dropped. The next create goes through the
			// factory again.
			_sensorManager.shutdown();
			_sensorManager = null;
		}
	}

	/**
	 * Restarts the sensor if it is enabled
	 */
	public void restartSensor(){
		// A manager created here is replaced right away if it is enabled. A disabled one stays in
		// place and is not started.
		if (_sensorManager == null) {
			createSensor();
		}
		if (_sensorManager != null && _sensorManager.isEnabled()) {
			Timber.d("Restarting sensor...");
			_sensorManager.shutdown();
			_sensorManager = null;
			startSensor();
		}
	}

	/***
	 * Sets true if the earphones were connected, false if they weren't
	 *
	 */
	public void setHeadsetIsPluggedIn(boolean headsetIsPluggedIn) {
		this.headsetIsPluggedIn = headsetIsPluggedIn;
	}

	/***
	 * Sets the user id
	 *
	 * @param userGuid Guid of the current user
	 */
	@SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
	public void setUserGuid(String userGuid) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("User_Guid", userGuid);
		// commit writes synchronously, unlike the apply used for the other user fields.
		editor.commit();
	}

	/***
	 * Sets the user name
	 *
	 * @param userNaam Name of the current user
	 */
	@SuppressLint("CommitPrefEdits")
	public void setUserNaam(String userNaam) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("User_Naam", userNaam);
		editor.apply();
	}

	/**
	 * Sets the public user name
	 */
	@SuppressLint("CommitPrefEdits")
	public void setUserName(String userName) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("User_Name", userName);
		editor.apply();
	}

	/**
	 * Starts the LocationManager
	 */
	public void startGpsTracking(ContextWrapper context) {
		//Initialize LocationMeasurementService if needed
		if (_locationManager == null) {
			initGpsTracking(context);
		}

		//start GPS listening if LocationManager is not null
		if (_locationManager != null) {
			_locationManager.tryStartListening(context);
		}

		//start if we're using Battery Friendly GPS tracking
		if (!BaseAppSettings.get().gpsTrackingIsNormal()){
			// initGpsTracking may have run while normal tracking was set, so the alarm manager is
			// created here when it does not exist yet.
			if (mLocationAlarmManager == null) {
				mLocationAlarmManager = new LocationAlarmManager(context);
			}
			mLocationAlarmManager.startListening(context);
		}

	}

	/**
	 * Starts the sensor and initialize the SensorService if necessary
	 */
	public void startSensor() {
		if (_sensorManager == null) {
			createSensor();
		}
		// Starting is skipped while already connecting or connected, so repeated calls do not
		// start tracking twice.
		if (_sensorManager != null && _sensorManager.isEnabled() && !_sensorManager.isConnecting() && !_sensorManager.isConnected()) {
			Timber.d("Starting sensor...");
			_sensorManager.onStartTrack();
		}
	}

	/**
	 * Stops the LocationManager
	 */
	public void stopGpsTracking() {
		if (_locationManager != null) {
			// Battery-friendly tracking's alarms stop with it, as startGpsTracking started them.
			if (!BaseAppSettings.get().gpsTrackingIsNormal() && mLocationAlarmManager != null) {
				mLocationAlarmManager.stopListening();
			}
			_locationManager.stopListening();

			// Dropping the wrapper makes the next startGpsTracking build a new one from the
			// context it is given.
			_locationManager = null;

			Timber.i("LocationManager stopped and removed");
		}
	}

	/**
	 * Stops the sensor but still keep the sensor service as initialized
	 */
	public void stopSensor() {
		// This drops the manager only when it is actually running. An idle manager is left in
		// place.
		if (isSensorStarted()) {
			resetSensor();
		}
	}
}
