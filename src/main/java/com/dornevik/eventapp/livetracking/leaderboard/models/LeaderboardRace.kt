/*
 * One race of a leaderboard with its timelines; its distance is in meters.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardRace(
        var RaceName: String? = null,
        var TotalDistanceInM: Int = 0,
        var Timelines: List<LeaderboardTimeline> = emptyList()
)
