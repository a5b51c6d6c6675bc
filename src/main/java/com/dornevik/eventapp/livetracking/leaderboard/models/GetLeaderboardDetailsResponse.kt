package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * The answer on a team's detailed positions: its members at the timeline asked for.
 */
class GetLeaderboardDetailsResponse(
        var Positions: List<LeaderboardPosition>? = null
)
