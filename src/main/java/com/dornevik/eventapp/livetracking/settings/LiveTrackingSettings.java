/*
 * Stores which participants the user follows in live tracking as one JSON array of
 * SaveableRegistration entries under a single key in the private live_settings preferences. It
 * also stores the externalId currently being viewed. Each method that changes the list reloads all
 * of it through getFollowingRegistrations(), edits it in memory and writes it back whole through
 * saveSaveableRegistrations(). startFollowing and saveFollowingRegistrations apply different
 * duplicate rules before adding.
 */
package com.dornevik.eventapp.livetracking.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.settings.Prefs;

public class LiveTrackingSettings {

    private static final String PREFS_KEY = "live_settings";

    private static final String TRACK_PARTICIPANT_SET = "trackedRegistrationSet";
    private static final String CURRENT_LIVE_RANKING_EXTERNAL_ID = "currentlyViewingExternalId";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Adds the registration unless an entry with the same externalId is already saved, whatever
     * its event. For example, with (5, "A") saved, following "A" for event 6 writes nothing.
     */
    public static void startFollowing(Registration registration) {

        List<SaveableRegistration> registrations = getFollowingRegistrations();

        boolean alreadyContains = false;
        for (SaveableRegistration savedRegistration : registrations) {
            if (savedRegistration.externalId.equals(registration.getExternalId())) {
                alreadyContains = true;
                break;
            }
        }

        if (!alreadyContains) {
            SaveableRegistration saveableRegistration;
            // Copies any pin held by PrivacySettings into the new entry, so the pin is stored
            // alongside the followed participant.
            if (PrivacySettings.INSTANCE.hasPin(EventApp.getApp().getContext(), registration.getExternalId())) {
                String pin = PrivacySettings.INSTANCE.getPin(EventApp.getApp().getContext(), registration.getExternalId());
                saveableRegistration = new SaveableRegistration(registration.getEventId(), registration.getExternalId(), pin);
            } else {
                saveableRegistration = new SaveableRegistration(registration.getEventId(), registration.getExternalId());
            }
            registrations.add(saveableRegistration);
            saveSaveableRegistrations(EventApp.getApp().getContext(), registrations);
        }
    }

    /**
     * Removes the first saved entry whose externalId matches, across all events. The list is
     * written back even when no entry matched.
     */
    public static void stopFollowing(Integer id, String externalId) {
        List<SaveableRegistration> registrations = getFollowingRegistrations();

        SaveableRegistration r = null;
        for (SaveableRegistration savedRegistration : registrations) {
            if (savedRegistration.externalId.equals(externalId)) {
                r = savedRegistration;
                break;
            }
        }

        if (r != null) {
            registrations.remove(r);
        }

        saveSaveableRegistrations(EventApp.getApp().getContext(), registrations);
    }

    /**
     * Merges a batch for one event, skipping each registration whose (eventId, externalId) pair is
     * already saved. Unlike startFollowing, the match includes the event, so with (5, "A") saved,
     * (6, "A") is still added. Entries added earlier in the same batch are already in saveables,
     * so duplicates inside the batch are dropped too. No pin is copied here, and a null or empty
     * batch leaves storage untouched.
     */
    public static void saveFollowingRegistrations(Context context, int eventId, List<Registration> registrations) {
        if (registrations != null && !registrations.isEmpty()) {
            List<SaveableRegistration> saveables = LiveTrackingSettings.getFollowingRegistrations();
            for (Registration r : registrations) {
                // check if already in list
                boolean first = true;
                if (saveables != null) {
                    for (SaveableRegistration sr : saveables) {
                        if (sr.equalsRegistration(new SaveableRegistration(eventId, r.getExternalId()))) {
                            first = false;
                        }
                    }
                }

                if (first) {
                    saveables.add(new SaveableRegistration(eventId, r.getExternalId()));
                }
            }

            saveSaveableRegistrations(context, saveables);
        }
    }

    /**
     * Serializes the whole list, replacing whatever was stored before; commit() blocks until the
     * write to disk finishes.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveSaveableRegistrations(Context context, List<SaveableRegistration> registrations) {
        Gson gson = new Gson();
        String json = gson.toJson(registrations);

        getPreferences(context).edit().putString(TRACK_PARTICIPANT_SET, json).commit();
    }

    public static String getCurrentLiveRankingExternalId(Context context) {
        return getPreferences(context).getString(CURRENT_LIVE_RANKING_EXTERNAL_ID, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public static void setCurrentLiveRankingExternalId(Context context, String currentLiveRankingExternalId) {
        getPreferences(context).edit().putString(CURRENT_LIVE_RANKING_EXTERNAL_ID, currentLiveRankingExternalId).apply();
    }

    /**
     * Keeps only entries of the given event, in stored order, and returns an empty list when none
     * match.
     */
    public static List<SaveableRegistration> getFollowingRegistrations(int eventId) {
        List<SaveableRegistration> all = getFollowingRegistrations();

        List<SaveableRegistration> eventOnly = new ArrayList<>();
        if (all != null) {
            for (SaveableRegistration s : all) {
                if (s.eventId == eventId) {
                    eventOnly.add(s);
                }
            }
        }

        return eventOnly;
    }

    public static List<SaveableRegistration> getFollowingRegistrations() {
        // An empty string is the default when nothing has been saved yet; if Gson yields no list,
        // a new empty ArrayList is returned, so the result is never null and callers can add to
        // it.
        String json = getPreferences(EventApp.getApp().getContext()).getString(TRACK_PARTICIPANT_SET, "");


        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SaveableRegistration objects rather than generic maps.
        Type collectionType = new TypeToken<List<SaveableRegistration>>() {
        }.getType();
        List<SaveableRegistration> saved = gson.fromJson(json, collectionType);

        if (saved != null) {
            return saved;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Goes through Prefs instead of the live_settings preferences, using the same key name as the
     * live-ranking id.
     */
    public static void setCurrentParticipantDetailExternalId(Context context, String params) {
        Prefs.putString(CURRENT_LIVE_RANKING_EXTERNAL_ID, params);
    }

    public static String getCurrentParticipantDetailExternalId(Context context) {
        return Prefs.getString(CURRENT_LIVE_RANKING_EXTERNAL_ID, null);
    }
}
