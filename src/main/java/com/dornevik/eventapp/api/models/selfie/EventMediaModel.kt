/*
 * Wraps the "Items" list; items stays null when JSON lacks that key.
 */
package com.dornevik.eventapp.api.models.selfie

import com.google.gson.annotations.SerializedName

data class EventMediaModel(
        @SerializedName("Items") val items: List<EventMediaSummary>? = null
)
