package com.dornevik.eventapp.livetracking.leaderboard.models

data class LeaderboardRace(
        var RaceName: String? = null,
        var TotalDistanceInM: Float = 0f,
        var Timelines: List<LeaderboardTimeline> = emptyList()
)
