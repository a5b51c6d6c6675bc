package com.dornevik.eventapp.api.models.results

/**
 * Results defaults to an empty list, so an unset value can be iterated without null checks.
 */
data class GetPersonalResultsResponse(
        var Results: List<ParticipantResult> = emptyList()
)
