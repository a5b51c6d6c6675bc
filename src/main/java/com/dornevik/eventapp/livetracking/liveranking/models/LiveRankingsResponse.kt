package com.dornevik.eventapp.livetracking.liveranking.models

/**
 * A participant's ranks at each timeline passed so far, and the ranking lists around them.
 */
data class LiveRankingsResponse(
        val PerTimeline: List<LiveRankingsSummary> = emptyList(),
        val EntriesOverall: List<LiveRankEntry> = emptyList(),
        val EntriesGender: List<LiveRankEntry> = emptyList(),
        val EntriesCategory: List<LiveRankEntry> = emptyList(),
        val EntriesCustom: List<LiveRankEntry> = emptyList()
)
