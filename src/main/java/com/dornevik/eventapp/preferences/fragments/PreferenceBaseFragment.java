package com.dornevik.eventapp.preferences.fragments;

import android.content.SharedPreferences;

import androidx.preference.PreferenceFragmentCompat;

import nl.jalnedex.core.settings.BaseAppSettings;

/**
 * Base of the settings screens. Each subclass adds its preferences from its own XML in
 * onCreatePreferences; the values go to the app's default shared preferences, which Prefs reads.
 * BaseAppSettings keeps the values it has read, so every change makes it read them again.
 */
public abstract class PreferenceBaseFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        BaseAppSettings.get().invalidateSettings();
        BaseAppSettings.logPreferenceChanged(key, String.valueOf(sharedPreferences.getAll().get(key)));
    }
}
