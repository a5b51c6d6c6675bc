package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * DisplayMode holds a LeaderboardMode value; 0 means no mode.
 */
data class Leaderboard(
        var Races: List<LeaderboardRace> = emptyList(),
        var DisplayMode: Int = 0
) {
    enum class LeaderboardMode(val value: Int) {
        GroupedPerTimeline(1),
        Simplified(2)
    }
}
