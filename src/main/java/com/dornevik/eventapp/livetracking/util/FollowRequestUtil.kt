/*
 * Maintains the live tracking manager's shared list of followed participants, with a cap of 25.
 * When a participant is followed, the list changes first. The notification choice is then saved,
 * the server is told in the background, notifications are rebuilt and subscribed listeners are
 * called last. Unfollowing goes through the same steps in reverse order for registrations that
 * have an external id. Listeners stay in a plain list from subscribe until unsubscribe.
 */
package com.dornevik.eventapp.livetracking.util

import android.content.Context

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.LiveTrackingBaseFragment
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.notifications.NotificationSettingHelper
import com.dornevik.eventapp.notifications.NotificationWrapper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.DialogHelpers
import nl.sybelix.common.R
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.EmptyCallback
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.util.StringUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

object FollowRequestUtil {
    /**
     * Listeners are held here until unsubscribe removes them.
     */
    private val listeners = mutableListOf<FollowRequestUtilInterface>()

    fun followParticipant(context: Context, registration: Registration?, followRequest: FollowRequest, sendToServer: Boolean = true) {
        AnalyticsWrapper.sendButtonPressEvent(context, EventApp.getApp().getString(R.string.analytics_button_press_live_tracking_search_add_athlete))

        var followingParticipant = registration
        // A registration without an external id is matched by bib tag among the participants
        // already followed. If none matches, a participant search starts and this call ends.
        if (followingParticipant == null || StringUtil.isNullOrEmpty(followingParticipant.externalId)) {
            Timber.w("Registration or Registration.ExternalId is null in method followParticipant!")
            // A null registration also returns here, because the safe call yields null and
            // isNullOrEmpty is true. That is why the later non-null assertions cannot fail.
            if (registration?.bibtag.isNullOrEmpty()) {
                return
            }
            val foundInCurrentlyTrackedParticipants = EventApp.getApp().liveTrackingManager
                .mCurrentlyTrackingParticipants.firstOrNull { it.bibtag == registration!!.bibtag }
            if (foundInCurrentlyTrackedParticipants == null) {
                LiveTrackingSearchUtil.findParticipants(registration!!.bibtag, true)
                return
            }
            followingParticipant = foundInCurrentlyTrackedParticipants
        }

        // Check if not already exists, so we don't have duplicates. If so, then remove it.
        for (trackedOld in EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants) {
            // Any existing entry with the same external id is removed before the limit check, so
            // re-following a participant does not count twice toward the cap. The break is needed
            // because changing the list during a for-each loop would throw on the next step.
            if (trackedOld.externalId == followingParticipant.externalId) {
                EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.remove(trackedOld)
                break
            }
        }

        // Check if not exceeding the limit of live tracked participants.
        if (EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.size >= 25) {

            val message = StringFormatter.from(EventApp.getApp().getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_timing_live_tracking_max_25_participants_message))
                .with("maximum", "25")
                .format()

            DialogHelpers.showFoutMelding(context, null, message)
            return
        }

        EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.add(followingParticipant)
        // The notification choice is saved locally whether or not the request is sent.
        NotificationSettingHelper.saveNotificationState(followingParticipant.externalId, followRequest.SharePushNotification)

            // Send the request, but we don't care about it's response
        if (sendToServer) {
            if (followingParticipant.externalId != null) {
                // The PIN is attached only when an external id is known.
                followRequest.Pin = PrivacySettings.getPin(context, followingParticipant.externalId!!)
            }

            // The request is fire-and-forget: both callbacks are empty, so a failed request does
            // not undo the local changes. A null event id makes the assertion throw.
            EventApiClient.getLiveService().Follow(EventApp.getApp().eventId!!, followingParticipant.externalId, followRequest).enqueue(object : Callback<GenericModel> {
                override fun onResponse(call: Call<GenericModel>, response: Response<GenericModel>) {}
                override fun onFailure(call: Call<GenericModel>, t: Throwable) {}
            })
        }

        LiveTrackingSettings.startFollowing(followingParticipant)
        NotificationWrapper.getInstance().setupNotifications(true)

        // Listeners run only after the local state and notifications are updated.
        if (listeners.isNotEmpty()) {
            listeners.forEach { listener ->
                listener.follow(followingParticipant)
            }
        }
    }

    fun subscribe(listener: FollowRequestUtilInterface) {
        listeners.add(listener)
    }

    fun unFollowParticipant(registration: Registration) {
        AnalyticsWrapper.sendButtonPressEvent(EventApp.getApp().context, EventApp.getApp().getString(R.string.analytics_button_press_live_tracking_unfollow))

        val liveTrackingManager = EventApp.getApp().liveTrackingManager

        // A match by either external id or bib tag qualifies. A registration that only has a bib
        // tag reaches the logging branch, so the list and the server stay unchanged.
        if (liveTrackingManager.isBeingTracked(registration.externalId) || liveTrackingManager.isBeingTrackedByBibTag(registration.bibtag)) {
            if (registration.externalId != null) {
                LiveTrackingSettings.stopFollowing(EventApp.getApp().eventId, registration.externalId)
                val athlete = liveTrackingManager.mCurrentlyTrackingParticipants.firstOrNull { reg -> reg.externalId == registration.externalId }

                liveTrackingManager.mCurrentlyTrackingParticipants.remove(athlete)

                NotificationSettingHelper.saveNotificationState(registration.externalId, false)

                EventApiClient.getLiveService().Unfollow(EventApp.getApp().eventId, registration.externalId).enqueue(EmptyCallback())
                listeners.forEach {listener -> listener.unfollowed(registration)}
            } else if (registration.bibtag != null) {
                Timber.i("Are we unfollowing a results participant? We don't have to let the server know.")
            }
        }

        // Notifications are rebuilt on every call, even when nothing was being tracked.
        NotificationWrapper.getInstance().setupNotifications(true)
    }

    fun unsubscribe(listener: LiveTrackingBaseFragment) {
        // The cast throws if the fragment does not implement the listener interface. Removal then
        // goes by equality against the subscribed entries.
        listeners.remove(listener as FollowRequestUtilInterface)
    }
}
