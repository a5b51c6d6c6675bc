package com.dornevik.eventapp.api.models.selfie

/**
 * Items defaults to null, so callers must handle null as well as empty.
 */
data class EventMediaModel(
        val Items: List<EventMediaSummary>? = null
)
