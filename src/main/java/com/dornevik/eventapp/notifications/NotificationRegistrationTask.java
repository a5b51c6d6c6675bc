/*
 * Registers the device with an Azure Notification Hub on a background thread, using the FCM token
 * and a list of tags. doInBackground takes the hub name and key from the parent configuration in
 * multi-event apps and from the event configuration otherwise. It registers when no registration
 * id is stored, or registers again when forced or when the token has changed, and then saves the
 * new id and token in Prefs. createTagList builds tags for language, user, device, events and
 * roles, race and wave from bib claims, and followed participants through
 * addLiveTrackingParticipants. For multi-event apps, addLiveTrackingParticipants draws on
 * getLivetrackingEvents.
 */
package com.dornevik.eventapp.notifications;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.AppConfigModel;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.series.SeriesAppSettingsHelper;
import com.dornevik.eventapp.series.VisitedEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.jalnedex.core.settings.Prefs;

import org.joda.time.DateTime;

import timber.log.Timber;

public class NotificationRegistrationTask extends AsyncTask<Boolean, Void, Void> {

    /**
     * Starts from the registrations followed under the parent id. For a multi-event app it adds
     * those followed in sub-events that getLivetrackingEvents keeps. Only registrations whose
     * notifications are enabled in NotificationSettingHelper produce a tag,
     * "participant:eventId:externalId:pin", and a null pin leaves a trailing colon, for example
     * "participant:12:abc:".
     */
    private void addLiveTrackingParticipants(List<String> tags) {
        List<SaveableRegistration> registrations = LiveTrackingSettings.getFollowingRegistrations(ConfigManager.INSTANCE.getParentModel().getConfiguration().getId());
        if (ConfigManager.INSTANCE.getParentModel().getConfiguration().getIsMultiEventApp()) {
            for (EventConfigurationModel event : getLivetrackingEvents()) {
                registrations.addAll(LiveTrackingSettings.getFollowingRegistrations(event.getConfiguration().getId()));
            }
        }
        for (SaveableRegistration registration : registrations) {
            if (NotificationSettingHelper.notificationsEnabled(registration.externalId)) {
                if (registration.pin != null) {
                    tags.add(String.format("participant:%s:%s:%s", registration.eventId, registration.externalId, registration.pin));
                } else {
                    tags.add(String.format("participant:%s:%s:", registration.eventId, registration.externalId));
                }
            }
        }
    }

    private String[] createTagList() {
        String lcid = EventApp.getApp().getLCID();
        List<String> tags = new ArrayList<String>();
        tags.add(String.format("lcid:%s", lcid != null ? lcid : EventApp.getApp().getLCID()));

        if (EventApp.getApp().isLoggedIn()) {
            // The user guid is lowercased before tagging; the device tag below is added whether or
            // not a user is logged in.
            tags.add("user:" + EventApp.getApp().getUserGuid().toLowerCase());
        }

        tags.add("device:" + EventApp.getApp().getDeviceGuid());

        // A multi-event app tags the parent event, then each visited event with an event tag and a
        // role tag. A single-event app does the same for its own event id. In both cases the role
        // falls back to Spectator when none is stored for that event.
        if (ConfigManager.INSTANCE.getParentModel().getConfiguration().getIsMultiEventApp()) {
            tags.add("event:" + ConfigManager.INSTANCE.getParentModel().getConfiguration().getId());
            List<VisitedEvents> visitedEvents = SeriesAppSettingsHelper.INSTANCE.getVisitedEvents(EventApp.getApp().getContext());
            if (!visitedEvents.isEmpty()) {
                for (VisitedEvents visited : visitedEvents) {
                    tags.add("event:" + visited.getEventId());
                    EventTileViewType role = AppViewTypeSettings.INSTANCE.getEventTileViewTypeForEvent(EventApp.getApp().getContext(), visited.getEventId());
                    if (role != null) {
                        tags.add(String.format("role:%s:%s", visited.getEventId(), role.toNotificationString()));
                    } else {
                        tags.add(String.format("role:%s:%s", visited.getEventId(), EventTileViewType.Spectator.toNotificationString()));
                    }
                }
            }
        } else {
            tags.add("event:" + EventApp.getApp().getEventId());
            EventTileViewType role = AppViewTypeSettings.INSTANCE.getEventTileViewTypeForEvent(EventApp.getApp().getContext(), EventApp.getApp().getEventId());
            if (role != null) {
                tags.add(String.format("role:%s:%s", EventApp.getApp().getEventId(), role.toNotificationString()));
            } else {
                tags.add(String.format("role:%s:%s", EventApp.getApp().getEventId(), EventTileViewType.Spectator.toNotificationString()));
            }
        }

        // Bib claims are gathered for the parent id and, in multi-event apps, for every sub-event;
        // each claim found adds one race tag and one wave tag.
        List<BibClaim> bibClaims = new ArrayList<>();
        BibClaim claim = BibClaimManager.INSTANCE.getBibClaim(EventApp.getApp().getContext(), ConfigManager.INSTANCE.getParentModel().getConfiguration().getId());
        if (claim != null) {
            bibClaims.add(claim);
        }
        if (ConfigManager.INSTANCE.getParentModel().getConfiguration().getIsMultiEventApp()) {
            for (EventConfigurationModel eventConfigurationModel : ConfigManager.INSTANCE.getParentModel().getSubEvents()) {
                BibClaim extraClaim = BibClaimManager.INSTANCE.getBibClaim(EventApp.getApp().getContext(), eventConfigurationModel.getConfiguration().getId());
                if (extraClaim != null)
                    bibClaims.add(extraClaim);
            }
        }

        if (!bibClaims.isEmpty()) {
            for (BibClaim bibClaim : bibClaims) {
                tags.add("race:" + bibClaim.raceId);
                tags.add("wave:" + bibClaim.waveId);
            }
        }
        // Participant tags are appended last, after all the event, role, race and wave tags.
        addLiveTrackingParticipants(tags);
        return tags.toArray(new String[0]);
    }

    /**
     * Sorts the list returned by getSubEvents in place, latest event date first. It then keeps
     * each sub-event whose date plus three days is not yet past. For example, an event on day 10
     * stays in the result until the same time of day on day 13.
     */
    private List<EventConfigurationModel> getLivetrackingEvents() {
        List<EventConfigurationModel> result = ConfigManager.INSTANCE.getParentModel().getSubEvents();
        // Latest event date first
        Collections.sort(result, (first, second) -> second.getConfiguration().getEventDateUtc().compareTo(first.getConfiguration().getEventDateUtc()));
        List<EventConfigurationModel> configurationModels = new ArrayList<>();
        for (EventConfigurationModel sub : result) {
            DateTime plusThreeDays = new DateTime(sub.getConfiguration().getEventDateUtc()).plusDays(3);
            boolean tooLate = plusThreeDays.isBefore(DateTime.now());
            if (!tooLate) {
                Timber.d(sub.getConfiguration().getEventDateUtc().toString());
                configurationModels.add(sub);
            }
        }
        return configurationModels;
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        // The first parameter forces a new hub registration even when the token has not changed.
        boolean forceRefresh = params[0];
        final String[] regId = { Prefs.getString("registrationID") } ;
        String storedToken = Prefs.getString("FCMtoken");

        AppConfigModel config;
        if (ConfigManager.INSTANCE.getParentModel().getConfiguration().getIsMultiEventApp()) {
            config = ConfigManager.INSTANCE.getParentModel().getConfiguration();
        } else {
            config = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration();
        }

        String msg = null;

        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Timber.d("FCM Registration Token: %s", token);
            // No stored registration id means this is the first registration, so tags are built
            // and the new id and token are saved.
            if (regId[0] == null) {
                NotificationHub hub = new NotificationHub(config.getNotificationHubName(), config.getNotificationHubKey(), EventApp.getApp().getContext());

                String[] tags = createTagList();
                Timber.d("Attempting a new registration with hub using FCM token : %s", token);
                Timber.d("With tags : %s", Arrays.toString(tags));

                regId[0] = hub.register(token, tags).getRegistrationId();

                Timber.d("New hub Registration successfully - RegId : %s", regId[0]);

                Prefs.putString("registrationID", regId[0]);
                Prefs.putString("FCMtoken", token);
            } else if (forceRefresh || !storedToken.equals(token)) {
                NotificationHub hub = new NotificationHub(config.getNotificationHubName(), config.getNotificationHubKey(), EventApp.getApp().getContext());

                String[] tags = createTagList();
                Timber.d("Hub registration refreshing with token : %s", token);
                Timber.d("With tags : %s", Arrays.toString(tags));

                String newRegId = hub.register(token, tags).getRegistrationId();

                msg = "Hub refreshed successfully - RegId : " + newRegId;
                Timber.d(msg);

                Prefs.putString("registrationID", newRegId);
                Prefs.putString("FCMtoken", token);
            } else {
                msg = "Not refreshing notification registration at this point - RegId : " + regId[0];
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        Timber.d(msg);

        return null;
    }
}
