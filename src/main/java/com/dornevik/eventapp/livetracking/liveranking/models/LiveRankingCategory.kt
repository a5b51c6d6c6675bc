package com.dornevik.eventapp.livetracking.liveranking.models

/**
 * The ranking a tab shows: Age is the participant's category in the race.
 */
enum class LiveRankingCategory {
    Overall,
    Gender,
    Age,
    Custom
}
