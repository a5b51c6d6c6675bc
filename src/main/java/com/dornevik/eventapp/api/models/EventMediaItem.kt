/*
 * Describes one media item for an event, with link and preview URLs. All fields are read-only and
 * nullable, and the creation time is read from the CreatDateUtc key as a Date.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class EventMediaItem(
        @SerializedName("Title") val title : String? = null,
        @SerializedName("Description") val description : String? = null,
        @SerializedName("LinkUrl") val linkUrl : String? = null,
        @SerializedName("PreviewUrl") val previewUrl : String? = null,
        @SerializedName("CreatDateUtc") val creatDateUtc : Date? = null,
        @SerializedName("ExternalId") val externalId : String? = null

)
