/*
 * Keeps pins for registrations in the live tracking preferences as a JSON list of
 * SaveableRegistration under one key. Every call reads and parses the whole list, and saving
 * rewrites the whole list. Saving matches entries with equalsRegistration, while lookups match by
 * external id only.
 */
package com.dornevik.eventapp.livetracking.privacy

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration

object PrivacySettings {

    private var REGISTRATIONS_WITH_PIN = "RegistrationsWithPin"

    @SuppressLint("ApplySharedPref")
    private fun saveSaveableRegistrations(context: Context, list: MutableList<SaveableRegistration>) {
        // commit writes synchronously, which is why the lint warning is suppressed.
        LiveTrackingSettings.getPreferences(context).edit().putString(REGISTRATIONS_WITH_PIN, Gson().toJson(list)).commit()
    }

    /**
     * A null context saves nothing. An existing matching entry has its pin replaced in place;
     * otherwise a new entry is appended, and the full list is written back.
     */
    fun savePinForRegistration(context: Context?, registration: Registration, pin: String) {
        if (context == null) return

        var isNewAddition = true
        val saveableRegistrations = getRegistrationsWithPin(context)

        val toSaveRegistration = SaveableRegistration(registration.eventId, registration.externalId, pin)

        // update the pin of an already saved registration
        for (saveableRegistration in saveableRegistrations) {
            if (saveableRegistration.equalsRegistration(toSaveRegistration)) {
                isNewAddition = false
                saveableRegistration.pin = pin
                break
            }
        }

        if (isNewAddition) {
            saveableRegistrations.add(toSaveRegistration)
        }

        saveSaveableRegistrations(context, saveableRegistrations)
    }

    /**
     * Returns the pin of the first entry with this external id and a non-null pin. Entries whose
     * pin is null are skipped, and null is returned when none match.
     */
    fun getPin(context: Context, externalId: String): String? {
        getRegistrationsWithPin(context).forEach {
            if (it.externalId == externalId) {
                it.pin?.let { pin -> return pin.toString() }
            }
        }

        return null
    }

    /**
     * Uses the same match as getPin, so it returns true exactly when getPin would return a pin.
     */
    fun hasPin(context: Context, externalId: String): Boolean {
        getRegistrationsWithPin(context).forEach {
            if (it.externalId == externalId && it.pin != null) {
                return true
            }
        }

        return false
    }

    /**
     * A missing key yields an empty string, which Gson parses to null. In that case an empty
     * mutable list is returned.
     */
    fun getRegistrationsWithPin(context: Context): MutableList<SaveableRegistration> {
        val json = LiveTrackingSettings.getPreferences(context).getString(REGISTRATIONS_WITH_PIN, "")
        val listType = object : TypeToken<MutableList<SaveableRegistration>>() {}.type

        return Gson().fromJson(json, listType) ?: mutableListOf()
    }
}
