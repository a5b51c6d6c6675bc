package com.dornevik.eventapp.api.models.results

/**
 * TotalResults is set independently of Results, which may be null.
 */
data class RaceResults(
    /**
     * Race id for which the results are available
     */
    var RaceId: Int = 0,

    /**
     * Total results count
     */
    var TotalResults: Int = 0,

    /**
     * Name of race
     */
    var Name: String? = null,

    /**
     * List of results
     */
    var Results: List<ParticipantResult>? = null,

    var ResultsUrl: String? = null
)
