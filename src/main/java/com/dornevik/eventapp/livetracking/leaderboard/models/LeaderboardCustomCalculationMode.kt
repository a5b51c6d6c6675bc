package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * How a team's time is made from its members' times.
 */
enum class LeaderboardCustomCalculationMode {
    Sum,
    Average,
    Maximum
}
