/*
 * Backs a role-selection screen through data binding. When a tile view type is picked, it sends
 * analytics, stores the choice, sets up notifications again and asks the hosting activity to
 * close. The display properties read ConfigManager's current configuration on every access. The
 * activity must call setActivityListener before a click; without a listener the choice is still
 * saved but the screen stays open.
 */
package com.dornevik.eventapp.config.appviewselector.viewmodel

import android.content.Context
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BaseObservable

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventTileViewType
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.notifications.NotificationWrapper

import nl.sybelix.common.AnalyticsSettings
import nl.sybelix.common.AnalyticsWrapper

class AppSelectionViewModel : BaseObservable() {

    private var listener: activityListener? = null

    /**
     * The steps run in a fixed order: analytics first, then the refresh flag and the saved view
     * type, then notification setup. As a result setupNotifications runs after the new type is
     * stored. A null view is silently skipped by sendAnalyticsEvents but then throws at view!!
     * below.
     */
    fun onItemClick(view: View?, eventTileViewType: EventTileViewType) {
        sendAnalyticsEvents(view, eventTileViewType)
        AppViewTypeSettings.setShouldRefreshHomeScreen(true)
        AppViewTypeSettings.saveEventTileViewType(view!!.context, eventTileViewType)
        NotificationWrapper.getInstance().setupNotifications(true)
        listener?.finishActivity()
    }

    fun sendAnalyticsEvents(view: View?, eventTileViewType: EventTileViewType) {

        // A missing view or context skips only the analytics, not the rest of onItemClick.
        if (view == null || view.context == null) return

        val appViewSelectionMode = ConfigManager.eventConfigurationModel.configuration.featureAppViewSelectionMode

        // A null selection mode is treated the same as Disabled, and neither records a role or
        // button event.
        if (appViewSelectionMode != null && appViewSelectionMode != AppViewSelectionMode.Disabled) {
            when (eventTileViewType) {
                EventTileViewType.Participant -> {
                    AnalyticsSettings.setUserRole(view.context, "Participant")

                    AnalyticsWrapper.sendButtonPressEvent(view.context, "role_select_participant")
                }
                EventTileViewType.Spectator -> {
                    // The skip button also maps to Spectator. Only the event name differs, and
                    // either way the stored role is "Spectator".
                    if (view.id == R.id.appViewSelectionSkipButton) {
                        AnalyticsWrapper.sendButtonPressEvent(view.context, "role_select_skip")
                    } else {
                        AnalyticsWrapper.sendButtonPressEvent(view.context, "role_select_spectator")
                    }

                    AnalyticsSettings.setUserRole(view.context, "Spectator")
                }
                EventTileViewType.Volunteer -> {
                    AnalyticsSettings.setUserRole(view.context, "Volunteer")

                    AnalyticsWrapper.sendButtonPressEvent(view.context, "role_select_volunteer")
                }
            }
        }
    }

    val backgroundImage: String?
        get() {
            val backgroundImage = ConfigManager.eventConfigurationModel.configuration.topPhotoUrl
            return backgroundImage
        }

    val eventLogo: String?
        get() = ConfigManager.eventConfigurationModel.configuration.menuPhotoUrl

    /**
     * This is true only for SpectatorParticipantVolunteer; every other mode, or null, hides the
     * volunteer choice.
     */
    val showVolunteer: Boolean
        get() {
            return ConfigManager.eventConfigurationModel.configuration.featureAppViewSelectionMode == AppViewSelectionMode.SpectatorParticipantVolunteer
        }

    /**
     * The colour is resolved with a null theme, using colorPrimary for the Boston customization
     * and the shared library's light text colour otherwise.
     */
    val textColor: Int
        get() =
            if (Boston.isBoston()) {
                ResourcesCompat.getColor(
                    EventApp.getApp().context.resources,
                    R.color.colorPrimary,
                    null
                )
            } else {
                ResourcesCompat.getColor(
                    EventApp.getApp().context.resources,
                    nl.sybelix.common.R.color.text_primary_light,
                    null
                )
            }

    /**
     * The hosting activity implements this, and the view model keeps it until it is replaced.
     */
    interface activityListener {
        fun finishActivity()
    }

    fun setActivityListener(listener: activityListener) {
        this.listener = listener
    }

}
