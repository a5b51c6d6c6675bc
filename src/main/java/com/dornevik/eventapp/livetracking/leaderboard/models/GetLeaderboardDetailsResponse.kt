package com.dornevik.eventapp.livetracking.leaderboard.models

/**
 * The answer on a team's detailed positions; no caller reads its content yet.
 */
class GetLeaderboardDetailsResponse
