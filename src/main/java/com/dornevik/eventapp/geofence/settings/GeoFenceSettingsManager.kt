/*
 * Stores active geofences, each tied to an event id, as one Gson JSON array in default shared
 * preferences under a single key, and reads a missing or empty stored string as an empty list.
 */
package com.dornevik.eventapp.geofence.settings

import android.content.Context
import android.preference.PreferenceManager
import com.google.gson.Gson

object GeoFenceSettingsManager {

    private var GEOFENCE_SETTINGS = "GeoFenceInfo"

    fun addActiveGeoFence(context: Context, eventId: Int, geoFenceId: String) {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val geoFenceArray =
            sharedPrefs.getString(GEOFENCE_SETTINGS, null)?.takeIf { it.isNotEmpty() }?.let {
                Gson().fromJson(it, Array<GeoFenceSettingsModel>::class.java).toMutableList()
            } ?: mutableListOf()

        // Dropping any entry with the same geofence id first keeps ids unique, so re-adding one
        // just updates its event id.
        geoFenceArray.removeAll { it.geoFenceId == geoFenceId }
        geoFenceArray.add(GeoFenceSettingsModel(eventId, geoFenceId))

        sharedPrefs.edit().putString(GEOFENCE_SETTINGS, Gson().toJson(geoFenceArray)).apply()
    }

    fun getActiveGeoFences(context: Context): List<GeoFenceSettingsModel> {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPrefs.getString(GEOFENCE_SETTINGS, null)?.takeIf { it.isNotEmpty() }?.let {
            // asList wraps the decoded array as a fixed-size list view.
            Gson().fromJson(it, Array<GeoFenceSettingsModel>::class.java).asList()
        } ?: listOf()
    }
}
