/*
 * Wraps one leaderboard answer, starting from an empty Leaderboard by default.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class GetLeaderboardResponse(
        var Leaderboard: Leaderboard = Leaderboard()
)
