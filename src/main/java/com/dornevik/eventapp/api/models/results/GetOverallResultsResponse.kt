/*
 * Holds an event id, a results URL and optional per-race results, with zero and null defaults.
 */
package com.dornevik.eventapp.api.models.results

data class GetOverallResultsResponse (
        var EventId: Int = 0,
        var ResultsUrl: String? = null,
        var RaceResults: List<RaceResults>? = null
)
