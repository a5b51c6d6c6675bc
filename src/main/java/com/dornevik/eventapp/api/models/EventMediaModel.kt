package com.dornevik.eventapp.api.models

/**
 * Items defaults to null rather than an empty list, so callers must handle null.
 */
data class EventMediaModel(
    val Items: List<EventMediaItem>? = null
)
