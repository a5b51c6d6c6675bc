/*
 * Holds one row of a leaderboard as Gson reads it from JSON, plus an isSection flag with no JSON
 * key that marks the row as a section rather than a ranked entry; itemType turns that flag into a
 * view type code.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

import com.google.gson.annotations.SerializedName

import com.dornevik.eventapp.api.models.Registration
import java.math.BigDecimal
import java.util.Date

data class LeaderboardPosition(
        @SerializedName("Rank") var rank: Int = 0,
        @SerializedName("ChipCode") var chipCode: String? = null,
        @SerializedName("TimeInS") var timeInS: BigDecimal? = null,
        @SerializedName("DiffInS") var diffInS: BigDecimal? = null,
        @SerializedName("NotYetPassed") var notYetPassed: Boolean = false,
        @SerializedName("PassingTime") var passingTime: Date? = null,
        @SerializedName("Registration") var registration: Registration? = null,
        var isSection: Boolean = false,
        @SerializedName("LastTimelineId") var lastTimelineId: Int? = null,
        @SerializedName("LastTimelineName") var lastTimelineName: String? = null,
        @SerializedName("DisplayString") var displayString: String? = null
) {

    /**
     * Yields 0 when isSection is true and 1 otherwise, so header rows and ranked rows can be told
     * apart.
     */
    val itemType: Int
        get() = if (this.isSection) VIEWTYPE_SECTION else VIEWTYPE_ITEM

    companion object {
        private var VIEWTYPE_ITEM = 1
        private val VIEWTYPE_SECTION = 0

        /**
         * Exposes the private codes to callers: this returns 1, and getVIEWTYPE_SECTION() returns
         * 0.
         */
        fun getVIEWTYPE_ITEM(): Int {
            return VIEWTYPE_ITEM
        }

        fun getVIEWTYPE_SECTION(): Int {
            return VIEWTYPE_SECTION
        }
    }
}
