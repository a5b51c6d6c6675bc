/*
 * Gson fills the list from the JSON key "Results"; it defaults to an empty list.
 */
package com.dornevik.eventapp.api.models.results

import com.google.gson.annotations.SerializedName

data class GetPersonalResultsResponse(
        @SerializedName("Results") var results: List<ParticipantResult> = emptyList()
)
