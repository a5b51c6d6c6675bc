package nl.jalnedex.core;

import android.content.Context;

import nl.jalnedex.core.settings.Prefs;
import nl.jalnedex.core.settings.UnitSettings;

/**
 * The core's application for tests: the event app's settings (variant 102, metric, Celsius),
 * with Prefs built the way the app builds them.
 */
public class TestCoreApp extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new Prefs.Builder().setContext(base).setMode(MODE_PRIVATE).setUseDefaultSharedPreference(true).build();
    }

    @Override
    public int getApplicationVariant() {
        return 102;
    }

    @Override
    public UnitSettings.TemperatureUnit eventDefaultTemperatureUnit() {
        return UnitSettings.TemperatureUnit.celsius;
    }

    @Override
    public boolean isEventDefaultMetric() {
        return true;
    }

    @Override
    public Integer getEventId() {
        return 1000;
    }

    @Override
    public String getRegistrationId() {
        return null;
    }
}
