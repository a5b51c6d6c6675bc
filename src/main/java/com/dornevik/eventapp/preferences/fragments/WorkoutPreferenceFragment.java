/*
 * Loads the workout preference screen from XML, then wires two preferences: a change listener that
 * warns in a dialog when the error-correction level is set to "high_beta", and the audio-coaching
 * interval list, whose labels and stored keys are switched between metric and imperial arrays
 * according to the current speed unit setting.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.R;

import timber.log.Timber;

/**
 * This fragment shows the user settings for workouts
 */
public class WorkoutPreferenceFragment extends PreferenceBaseFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The XML has to be added before refreshInstellingen runs, because findPreference only
        // finds preferences already inflated into this screen.
        addPreferencesFromResource(com.dornevik.eventapp.critztybeerunfest.R.xml.workout_preferences);

        refreshInstellingen();

    }

    private void refreshInstellingen() {


        Preference errorCorrectionLevel = findPreference("errorCorrectionLevel");
        // Returning true lets the new value be saved in every case; the dialog only warns and does
        // not block the beta choice.
        errorCorrectionLevel.setOnPreferenceChangeListener((preference, newValue) -> {
            String key = newValue.toString();

            if (key.equals("high_beta")) {
                Timber.i("Preference changed: " + newValue.toString());
                DialogHelpers.showMessagebox(getContext(), getString(R.string.warning), getString(com.dornevik.eventapp.critztybeerunfest.R.string.settings_beta_warning));
            }
            return true;
        });

        ListPreference lp = (ListPreference) findPreference("audioCoachingInterval");
        boolean isMetric = UnitSettings.speedUnitIsMetric();
        // Entries and entry values are swapped together so each label stays paired with the key at
        // the same array index; the unit is read only when the screen is built.
        if (lp != null) {
            lp.setEntries(isMetric ?
                    com.dornevik.eventapp.critztybeerunfest.R.array.audiocoaching_interval_names_metric :
                    com.dornevik.eventapp.critztybeerunfest.R.array.audiocoaching_interval_names_imperial);

            lp.setEntryValues(isMetric ?
                    com.dornevik.eventapp.critztybeerunfest.R.array.audiocoaching_interval_keys_metric :
                    com.dornevik.eventapp.critztybeerunfest.R.array.audiocoaching_interval_keys_imperial);
        }
    }
}
