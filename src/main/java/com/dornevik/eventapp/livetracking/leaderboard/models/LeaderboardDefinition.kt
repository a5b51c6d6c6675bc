/*
 * Describes one leaderboard tied to an event and a race, with Gson filling each property from the
 * capitalized JSON key named in its SerializedName annotation, such as "MinResultsCount" into
 * minResultsCount.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

import com.google.gson.annotations.SerializedName

/**
 * Only id, eventId and raceId must be given when the class is built in code; every other property
 * falls back to null, or to false for isLive.
 */
data class LeaderboardDefinition(
        @SerializedName("Id") var id: Long,
        @SerializedName("EventId") var eventId: Int,
        @SerializedName("RaceId") var raceId: Int,
        @SerializedName("ExternalId") var externalId: String? = null,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("IsLive") var isLive: Boolean = false,
        @SerializedName("Size") var size: Int? = null,
        @SerializedName("Gender") var gender: Int? = null,
        @SerializedName("Category") var category: String? = null,
        @SerializedName("DisplayMode") var displayMode: Int? = null,
        @SerializedName("MinResultsCount") var minResultsCount: Int? = null,
        @SerializedName("MinMaleResultsCount") var minMaleResultsCount: Int? = null,
        @SerializedName("MinFemaleResultsCount") var minFemaleResultsCount: Int? = null,
        @SerializedName("CustomCalculationMode") var customCalculationMode: LeaderboardCustomCalculationMode? = null,
        @SerializedName("SortIndex") var sortIndex: Int? = null
)
