package com.dornevik.eventapp.customizations

import android.app.Activity

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R

/**
 * Picks the activity's theme for the configured event: the sportHive configuration (3638) gets the
 * sportHive style over the app theme, as SeriesAppActivity does; other events keep the manifest's theme.
 */
object ThemeSwitch {
    private const val SPORTHIVE_CONFIGURATION_ID = 3638

    fun setCorrectTheme(activity: Activity) {
        if (ConfigManager.parentModel.configuration.id == SPORTHIVE_CONFIGURATION_ID) {
            activity.theme.applyStyle(R.style.sportHive, true)
        }
    }
}
