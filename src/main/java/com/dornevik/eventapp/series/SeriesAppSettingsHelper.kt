/*
 * Keeps a series app's current event id and a JSON list of visited events, with the time each was
 * last made current, in the default shared preferences. Switching events first updates the visited
 * list by reading it, changing it in memory and writing it back through Gson with an ISO date
 * adapter. Only then is the current id stored and ConfigManager's selected child event reset. The
 * two getters read the same keys back.
 */
package com.dornevik.eventapp.series

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.dornevik.eventapp.config.ConfigManager
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.util.Date
import nl.sybelix.common.api.ISODateSerializer

object SeriesAppSettingsHelper {
    /**
     * These preference keys are shared by the writers and readers below, so renaming one orphans
     * the data already stored under it.
     */
    private var SETTINGS_MultiEventId : String =       "multiEventId"
    private var VISITED_EVENTS: String = "visitedEvents"

    /**
     * Makes the event the current one of a series app. The suppression allows commit(), so the new
     * current id is written synchronously before this method returns. ConfigManager then drops the
     * previous event's configuration, so the next screens show this event. Without a context
     * nothing changes.
     */
    @SuppressLint("ApplySharedPref")
    fun setCurrentMultiEventId(context: Context?, eventId: Int) {
        if (context == null)
            return
        // The visited list is saved with apply(), which writes asynchronously, while the current
        // id below is committed synchronously.
        addVisitedEventIdToSettings(context, eventId)
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putInt(SETTINGS_MultiEventId, eventId)
        editor.commit()
        ConfigManager.resetSelectedChildEvent()
    }

    private fun addVisitedEventIdToSettings(context: Context?, eventId: Int) {
        if (context == null)
            return

        val visitedEvents = getVisitedEvents(context)
        // If the list somehow holds duplicates, only the first match is updated; a new id is
        // appended with the current time.
        val visitedEvent: VisitedEvents? = visitedEvents.firstOrNull { it.eventId == eventId }

        if (visitedEvent != null) {
            visitedEvent.visited = Date()
        } else {
            visitedEvents.add(VisitedEvents(eventId, Date()))
        }

        // serialize event ID and visited date
        val builder = GsonBuilder()
        // The reader registers the same serializer, so dates round-trip in one format.
        builder.registerTypeAdapter(Date::class.java, ISODateSerializer())
        val gson = builder.create()
        val jsonVisitedEvents = gson.toJson(visitedEvents)

        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString(VISITED_EVENTS, jsonVisitedEvents)
        editor.apply()
    }

    fun getVisitedEvents(context: Context): MutableList<VisitedEvents> {
        var visitedEvents: MutableList<VisitedEvents>?

        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // When nothing is stored the empty default parses to null, and the return then turns that
        // into an empty mutable list.
        val jsonVisitedEvents: String? = settings.getString(VISITED_EVENTS, "")

        val builder = GsonBuilder()
        builder.registerTypeAdapter(Date::class.java, ISODateSerializer())
        val gson = builder.create()

        val listType = object : TypeToken<MutableList<VisitedEvents>>() {}.type
        visitedEvents = gson.fromJson(jsonVisitedEvents, listType)

        return visitedEvents ?: mutableListOf()
    }

    fun getCurrentEventId(context: Context): Int {
        val settings: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns 0 when no event has ever been made current.
        return settings.getInt(SETTINGS_MultiEventId, 0)
    }
}
