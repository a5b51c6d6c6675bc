package com.dornevik.eventapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.locale.LocaleManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.geofence.config.JobScheduler;
import com.dornevik.eventapp.livetracking.LiveTrackingManager;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.notifications.NotificationWrapper;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.interfaces.EventAppListener;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.Prefs;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.facebook.FacebookWrapper;
import nl.sybelix.common.interfaces.SocialShareConfigProvider;
import nl.sybelix.common.util.ArrayUtil;
import nl.sybelix.common.util.LocaleUtil;

import timber.log.Timber;

public class EventApp
    extends BaseApplication
    implements SocialShareConfigProvider, EventAppListener {

  private static EventApp instance;

  /**
   * Null until onCreate has run.
   */
  public static EventApp getApp() {
    return instance;
  }

  private LiveTrackingManager liveTrackingManager;

  private void initFirebase() {
    Fabric.Builder fabric = new Fabric.Builder(this);
    fabric = fabric.kits(new Crashlytics(), new Answers());
    fabric = fabric.appIdentifier("com.dornevik.eventapp");
    Fabric.with(fabric.build());

    // This key takes the event id from the config_event_id resource, while Answers and analytics
    // take it from ConfigManager.
    Crashlytics.setInt("eventId", getResources().getInteger(R.integer.config_event_id));
    Answers.getInstance().logCustom(new CustomEvent("EventApp").putCustomAttribute("eventId", String.valueOf(EventApp.this.getEventId())));
    AnalyticsWrapper.INSTANCE.setUserProperty("eventId", String.valueOf(EventApp.this.getEventId()));
  }

  @Override
  protected void attachBaseContext(Context base) {
    // MultiDex.install comes first so classes in secondary dex files can be loaded by everything
    // that follows, Prefs and LocaleManager included.
    MultiDex.install(base);

    // Prefs is configured on the raw base context, before the locale wrapper and before onCreate,
    // so it is ready for any startup code that reads it.
    new Prefs.Builder().setContext(base).setMode(MODE_PRIVATE).setUseDefaultSharedPreference(true).build();
    super.attachBaseContext(LocaleManager.setLocale(base));
  }

  @Override
  public UnitSettings.TemperatureUnit eventDefaultTemperatureUnit() {
    return ConfigManager.INSTANCE.getEventConfigurationModel()
        .getConfiguration().getTemperatureUnit();
  }

  @Override
  public String getAppName() {
    return ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getName();
  }

  @Override
  public Context getContext() {
    return getApplicationContext();
  }

  @Override
  public Integer getEventId() {
    return ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId();
  }

  public LiveTrackingManager getLiveTrackingManager() {
    return liveTrackingManager;
  }

  @Override public Class<?> getMainActivityClass() {
    return MainActivity.class;
  }

  @Override public Class<?> GetTijdMetenActivityClass() {
    return WorkoutActivity.class;
  }

  @Override
  public String getRegistrationId() {
    return BibClaimManager.INSTANCE.getParticipantExternalId(this, getEventId());
  }

  @Override
  public String getUrlHost() {
    return getString(R.string.mmthost);
  }

  public boolean isChineseApp() {
    return ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId() == 1993;
  }

  @Override
  public boolean isEventDefaultMetric() {
    return ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getUnitSystem() == UnitSettings.SpeedUnit.metric;
  }

  public void loadDefaultSettings() {

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getContext());
    // The flag is written before the locale and unit defaults are applied, so this block runs once
    // per install even if it fails midway.
    if (!sp.getBoolean("app_settings_learned", false)) {
      sp.edit().putBoolean("app_settings_learned", true).apply();
      final String[] langVals = getResources().getStringArray(R.array.languages_values);
      List<String> supportedLanguages = Arrays.asList(getResources().getStringArray(R.array.languages_values));
      String setLang = Locale.getDefault().toString();
      String genericSetLang = null;
      if (setLang.contains("_")) {
        // Strips the region: "nl_NL" gives "nl", which is then tried against the supported list.
        // Without "_" this stays null and the generic match cannot succeed.
        genericSetLang = setLang.split("_")[0];
      }
      if (setLang.equals("en_GB") || setLang.equals("en_UK")) {
        LocaleManager.setNewLocale(this.getContext(), LocaleUtil.parseLocale(setLang));
      } else if (supportedLanguages.contains(setLang)) {
        Timber.i("Supporting locale " + setLang);
        LocaleManager.setNewLocale(this.getContext(), LocaleUtil.parseLocale(setLang));
      } else if (supportedLanguages.contains(genericSetLang)) {
        LocaleManager.setNewLocale(this.getContext(), new Locale(genericSetLang));
      } else {
        //use the event's default lcid to pick a supported locale, else the first one
        final int[] langLcids = getResources().getIntArray(R.array.languages_lcid);
        final int defaultLcid = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getDefaultLCID();
        final List<Integer> validLcids = ArrayUtil.toIntegerList(langLcids);
        final int defaultLcidPos = validLcids.indexOf(defaultLcid);
        // languages_lcid and languages_values are parallel arrays: the index of the event's
        // default LCID picks the value at the same index. An LCID not in the list gives -1 and
        // falls back to the first language.
        final String wantedLocale = defaultLcidPos < 0 ? langVals[0] : langVals[defaultLcidPos];
        Timber.i("Not supporting locale " + setLang + ", setting locale to " + wantedLocale);
        LocaleManager.setNewLocale(this.getContext(), LocaleUtil.parseLocale(wantedLocale));
      }

      UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.eventDefault);
      UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.eventDefault);
      BaseAppSettings.get().snelheidInPace(true);
    }
  }

  @Override
  public void logout() {
    super.logout();

    FacebookWrapper.INSTANCE.logout();
    NotificationWrapper.getInstance().setupNotifications(true);

    int eventId = EventApp.getApp().getEventId();
    String bibTag = BibClaimManager.INSTANCE.getBibTag(this, eventId);
    Registration toRemove = null;

    if (bibTag != null) {
      // Only the first tracked participant with the claimed bib tag is picked; removal happens
      // after the loop, so the list is not changed while it is indexed.
      for (int i = 0; i < liveTrackingManager.mCurrentlyTrackingParticipants.size(); i++) {
        if (bibTag.equals(liveTrackingManager.mCurrentlyTrackingParticipants.get(i).getBibtag())) {
          toRemove = liveTrackingManager.mCurrentlyTrackingParticipants.get(i);
          break;
        }
      }

      if (toRemove != null) {
        liveTrackingManager.mCurrentlyTrackingParticipants.remove(toRemove);
        // Followed registrations are persisted only when one was actually removed.
        LiveTrackingSettings.saveFollowingRegistrations(this, getEventId(), liveTrackingManager.mCurrentlyTrackingParticipants);
      }
    }

    // Runs even when no bib tag is claimed.
    BibClaimManager.INSTANCE.clearTrackMe(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-applies LocaleManager's locale to the application after each system configuration change.
    LocaleManager.setLocale(this);
    Timber.i("onConfigurationChanged: " + newConfig.locale.getLanguage());
  }

  @Override
  public void onCreate() {
    super.onCreate();

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    instance = this;

    initFirebase();
    EventApiClient.init(this);

    AnalyticsWrapper.INSTANCE.init(this, getResources().getInteger(R.integer.config_event_id), getResources().getString(R.string.app_store_name));

    JodaTimeAndroid.init(this);
    // loadDefaultSettings runs before the CrashReportingTree is planted below, so its Timber
    // lines, and those of trySetAccountless, are not forwarded to Crashlytics. It reads the event
    // configuration for the default LCID, so ConfigManager must already answer here.
    loadDefaultSettings();

    // logout and onTerminate use liveTrackingManager, so they depend on onCreate having got this
    // far.
    liveTrackingManager = new LiveTrackingManager();

    trySetAccountless();

    Timber.plant(new CrashReportingTree());

    NotificationWrapper.getInstance().setupNotifications(false);

    // The Handler binds to the main looper because onCreate runs there; the forced config download
    // starts 2000 ms after launch instead of during startup.
    new Handler().postDelayed((Runnable) () -> {
      ConfigManager.INSTANCE.getConfigApi().forceNewCacheDownload(getContext());
    }, 2000);

    JobScheduler.scheduleConfigJob(getApplicationContext());
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    AnalyticsWrapper.INSTANCE.sendAppStateEvent(getContext(), getString(nl.sybelix.common.R.string.analytics_app_state_memory_warning));
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    liveTrackingManager.onStop();
  }

  public void restart() {
    Intent intent = new Intent(this, MainActivity.class);
    final int mPendingIntentId = 123456;
    PendingIntent mPendingIntent = PendingIntent
        .getActivity(this, mPendingIntentId, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
    // MainActivity is started by an RTC alarm 100 ms from now; FLAG_CANCEL_CURRENT drops any
    // earlier pending intent with the same request code. System.exit then ends this process, so
    // nothing after it runs.
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
        mPendingIntent);
    System.exit(0);
  }

  public void trySetAccountless() {
    // A guest guid is made only when guests are allowed and no guid exists, so repeated calls keep
    // the first one, shaped "guest-android-" plus a random UUID.
    if (ConfigManager.INSTANCE.getCanHaveGuestGuid()
        && getUserGuid() == null) {
      String guid = String.format("guest-android-%s", UUID.randomUUID().toString());
      setUserGuid(guid);
      Timber.i("Accountless! Created guid %s", getUserGuid());
    }
  }

  @Override
  public int getApplicationVariant() {
    return 102;
  }

  private static class CrashReportingTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
      // Verbose and debug lines are dropped. When a throwable is given it is reported instead of
      // the message, so that message is not sent.
      if (priority == Log.VERBOSE || priority == Log.DEBUG) {
        return;
      }

      if (t != null) {
        Crashlytics.logException(t);
      } else {
        Crashlytics.log(message);
      }
    }
  }

}
