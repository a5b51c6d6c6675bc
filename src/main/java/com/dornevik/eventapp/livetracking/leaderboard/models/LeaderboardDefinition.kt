package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * Only Id, EventId and RaceId must be given; every other field has a default, so a definition can
 * be built from those three alone.
 */
data class LeaderboardDefinition(
        var Id: Long,
        var EventId: Int,
        var RaceId: Int,
        var ExternalId: String? = null,
        var Name: String? = null,
        var Description: String? = null,
        var IsLive: Boolean = false,
        var Size: Int? = null,
        var Gender: Int? = null,
        var Category: String? = null,
        var DisplayMode: Int? = null,
        var MinResultsCount: Int? = null,
        var MinMaleResultsCount: Int? = null,
        var MinFemaleResultsCount: Int? = null,
        var CustomCalculationMode: LeaderboardCustomCalculationMode? = null,
        var SortIndex: Int? = null
)
