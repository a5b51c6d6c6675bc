package com.dornevik.eventapp.livetracking.leaderboard.models

import com.dornevik.eventapp.api.models.Registration
import java.math.BigDecimal
import java.util.Date

data class LeaderboardPosition(
        var Rank: Int = 0,
        var ChipCode: String? = null,
        var TimeInS: BigDecimal? = null,
        var DiffInS: BigDecimal? = null,
        var NotYetPassed: Boolean = false,
        var PassingTime: Date? = null,
        var Registration: Registration? = null,
        var isSection: Boolean = false,
        var LastTimelineId: Int? = null,
        var LastTimelineName: String? = null,
        var DisplayString: String? = null
) {

    /**
     * Section rows give 0 and all other rows give 1. The two values must stay distinct, or section
     * headers and positions could not be told apart by type.
     */
    val itemType: Int
        get() = if (this.isSection) VIEWTYPE_SECTION else VIEWTYPE_ITEM

    companion object {
        private var VIEWTYPE_ITEM = 1
        private val VIEWTYPE_SECTION = 0

        fun getVIEWTYPE_ITEM(): Int {
            return VIEWTYPE_ITEM
        }

        fun getVIEWTYPE_SECTION(): Int {
            return VIEWTYPE_SECTION
        }
    }
}
