/*
 * Keeps each event's chosen tile view mode and a home-screen refresh flag in the default shared
 * preferences. The choices are stored as one JSON array of AppViewSettingsModel under a single
 * key. Readers parse the whole array and pick the entry for the app's current event or a given id,
 * while saving rewrites the array with that event's entry replaced.
 */
package com.dornevik.eventapp.config.appviewselector

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.models.EventTileViewType
import java.lang.reflect.Type

object AppViewTypeSettings {

    private val APP_VIEW_SETTING = "app_view_setting"
    private val SHOULD_REFRESH_HOMESCREEN = "should_home_screen"
    /**
     * Gson needs this captured generic type to parse the array as a list of AppViewSettingsModel.
     */
    private val viewModeListType: Type = object : TypeToken<List<AppViewSettingsModel>>() {}.type

    /**
     * One entry per event, and haveAskedForViewType is set to true on every save.
     */
    data class AppViewSettingsModel(val eventId: Int, val eventTileViewType: EventTileViewType, val haveAskedForViewType: Boolean)

    fun getEventTileViewType(context: Context): EventTileViewType {
        PreferenceManager.getDefaultSharedPreferences(context).apply {
            val json = getString(APP_VIEW_SETTING, "")
            val settings = Gson().fromJson<List<AppViewSettingsModel>>(json, viewModeListType)
            // If nothing is stored or the current event has no entry, this falls back to
            // Spectator.
            return settings?.find { it.eventId == EventApp.getApp().eventId }?.eventTileViewType
                    ?: EventTileViewType.Spectator
        }
    }

    fun getShouldRefreshHomeScreen(context: Context?): Boolean {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context).apply {
                return getBoolean(SHOULD_REFRESH_HOMESCREEN, false)
            }
        }
        return false
    }

    fun getEventTileViewTypeForEvent(context: Context, eventId: Int): EventTileViewType? {
        PreferenceManager.getDefaultSharedPreferences(context).apply {
            val json = getString(APP_VIEW_SETTING, "")
            val settings = Gson().fromJson<List<AppViewSettingsModel>>(json, viewModeListType)
            // Unlike getEventTileViewType, this returns null rather than a default when the event
            // has no entry.
            return settings?.find { it.eventId == eventId }?.eventTileViewType
        }
    }

    fun getHasAskedForTileViewType(context: Context): Boolean {
        PreferenceManager.getDefaultSharedPreferences(context).apply {
            val json = getString(APP_VIEW_SETTING, "")
            val settings = Gson().fromJson<List<AppViewSettingsModel>>(json, viewModeListType)
            return settings?.find { it.eventId == EventApp.getApp().eventId }?.haveAskedForViewType
                    ?: false
        }

    }

    fun setShouldRefreshHomeScreen(refresh: Boolean) {
        // This uses the app context and apply(), so the write is asynchronous, unlike the commit()
        // in saveEventTileViewType.
        PreferenceManager.getDefaultSharedPreferences(EventApp.getApp().context).apply {
            edit().putBoolean(SHOULD_REFRESH_HOMESCREEN, refresh).apply()
        }

    }

    @SuppressLint("ApplySharedPref")
    fun saveEventTileViewType(context: Context, viewMode: EventTileViewType) {
        val settingsList = arrayListOf<AppViewSettingsModel>()

        PreferenceManager.getDefaultSharedPreferences(context).apply {
            // Get the old json
            val json = getString(APP_VIEW_SETTING, "")
            val settings = Gson().fromJson<List<AppViewSettingsModel>>(json, viewModeListType)
            if (settings != null) {
                settingsList.addAll(settings)
                // Remove the old settings for the current event id
                settingsList.removeAll { it.eventId == EventApp.getApp().eventId }
            }

            settingsList.add(AppViewSettingsModel(EventApp.getApp().eventId, viewMode, true))

            // Write the json
            Gson().toJson(settingsList).apply {
                // commit() writes before returning, and the ApplySharedPref lint warning about
                // that is suppressed on this method.
                edit().putString(APP_VIEW_SETTING, this).commit()
            }
        }


    }
}
