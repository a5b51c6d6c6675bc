/*
 * Leaderboards offered for choosing; Definitions stays null unless the answer fills it.
 */
package com.dornevik.eventapp.livetracking.leaderboard.models

data class GetLeaderboardListResponse(
        var Definitions: List<LeaderboardDefinition>? = null
)
