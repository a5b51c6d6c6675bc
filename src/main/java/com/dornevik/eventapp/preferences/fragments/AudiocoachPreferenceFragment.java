/*
 * Settings screen that shows the audio coach preferences from their XML resource.
 */
package com.dornevik.eventapp.preferences.fragments;

import android.os.Bundle;

import com.dornevik.eventapp.critztybeerunfest.R;

public class AudiocoachPreferenceFragment extends PreferenceBaseFragment {

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.audiocoach_preferences);
    }

}
