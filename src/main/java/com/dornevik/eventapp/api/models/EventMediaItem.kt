package com.dornevik.eventapp.api.models

import java.util.Date

/**
 * Fields are read-only and default to null when absent.
 */
data class EventMediaItem(
        val Title : String? = null,
        val Description : String? = null,
        val LinkUrl : String? = null,
        val PreviewUrl : String? = null,
        val CreatDateUtc : Date? = null,
        val ExternalId : String? = null

)
