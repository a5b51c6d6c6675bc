/*
 * Stores one mute flag for personal video audio in the app's default SharedPreferences, and reads
 * false while it has not been set.
 */
package com.dornevik.eventapp.livetracking.personalvideo.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PersonalVideoSettings {
    private val MUTE_PERSONAL_VIDEO_AUDIO = "MutePersonalVideoAudio"

    private fun getSettings(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getMuteAudio(context: Context): Boolean {
        return getSettings(context).getBoolean(MUTE_PERSONAL_VIDEO_AUDIO, false)
    }

    fun setMuteAudio(context: Context, muteAudio: Boolean) {
        // apply saves the value in memory at once and writes it to disk in the background.
        getSettings(context).edit().putBoolean(MUTE_PERSONAL_VIDEO_AUDIO, muteAudio).apply()
    }
}
