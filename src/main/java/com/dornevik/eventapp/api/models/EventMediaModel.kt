/*
 * Holds the media items Gson reads from the "Items" key, null when absent.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

data class EventMediaModel(
    @SerializedName("Items") val items: List<EventMediaItem>? = null
)
