package com.dornevik.eventapp.api.models.selfie

import java.io.Serializable

/**
 * CreatDateUtc stays a raw String here. Every field is a String or Boolean, so the object is fully
 * Serializable.
 */
data class EventMediaSummary(
        var CreatDateUtc: String? = null,
        var Title: String? = null,
        var LinkUrl: String? = null,
        var PreviewUrl: String? = null,
        var Description: String? = null,
        var ExternalId: String? = null,
        var IsDataOverlay: Boolean = false
) : Serializable
