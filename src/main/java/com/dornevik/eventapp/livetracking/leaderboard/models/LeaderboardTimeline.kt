/*
 * One timing point of a race: its distance from the start and the positions there.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardTimeline(
        var TimelineId: Int = 0,
        var Name: String? = null,
        var DistanceFromStartInMeters: Int = 0,
        var Positions: List<LeaderboardPosition>? = null
)
