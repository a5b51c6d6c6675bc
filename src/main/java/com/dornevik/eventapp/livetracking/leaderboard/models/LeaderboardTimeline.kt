package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardTimeline(
        var TimelineId: Int = 0,
        var Name: String? = null,
        var DistanceFromStartInMeters: Float = 0f,
        var Positions: List<LeaderboardPosition>? = null
)
