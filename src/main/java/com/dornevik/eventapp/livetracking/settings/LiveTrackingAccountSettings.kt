/*
 * Decides, from the configured account mode, whether a bib claim may start and whether an account
 * dialog should appear before the leaderboard or live tracking. Two flags stored in preferences
 * record whether each dialog was already shown. Every check reads the configuration and login
 * state again on each call, so nothing is cached here.
 */
package com.dornevik.eventapp.livetracking.settings

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AccountMode
import nl.jalnedex.core.settings.Prefs

object LiveTrackingAccountSettings {
    /**
     * Only a logged-in non-guest may claim in the Default and Required modes; the Accountless mode
     * and a missing mode let anyone claim.
     */
    fun canStartBibClaim(): Boolean {
        return when (ConfigManager.eventConfigurationModel.configuration.featureAccountMode) {
            AccountMode.Default -> EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser
            AccountMode.Accountless -> true
            AccountMode.Required -> EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser
            null -> true
        }
    }

    /**
     * Stored in preferences and false until set.
     */
    var leaderboardAsked: Boolean
        get() = Prefs.getBoolean("askedForLeaderboardLogin", false)
        set(value) = Prefs.putBoolean("askedForLeaderboardLogin", value)

    var liveTrackingAsked: Boolean
        get() = Prefs.getBoolean("askedForLiveTrackingLogin", false)
        set(value) = Prefs.putBoolean("askedForLiveTrackingLogin", value)

    /**
     * In the Default mode the dialog shows only for a guest who has not been asked yet. The
     * Required mode and an unset mode always show it, and the Accountless mode never does.
     */
    fun shouldShowAccountDialogLeaderboard(): Boolean {
        return when (ConfigManager.eventConfigurationModel.configuration.featureAccountMode) {
            AccountMode.Default -> {
                EventApp.getApp().isGuestUser && !leaderboardAsked
            }
            AccountMode.Accountless -> false
            AccountMode.Required -> true
            else -> true
        }
    }

    fun shouldShowAccountDialogLiveTracking(): Boolean {
        return when (ConfigManager.eventConfigurationModel.configuration.featureAccountMode) {
            AccountMode.Default -> {
                EventApp.getApp().isGuestUser && !liveTrackingAsked
            }
            AccountMode.Accountless -> false
            AccountMode.Required -> {
               // Unlike the leaderboard check, the Required mode shows the dialog only when the
               // user is not a logged-in non-guest. For example, a logged-in non-guest gets false.
               return !(EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser)
            }
            else -> true
        }
    }
}
