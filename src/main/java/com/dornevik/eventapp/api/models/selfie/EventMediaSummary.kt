/*
 * Describes one event media item from JSON, with every field nullable text except isDataOverlay,
 * which defaults to false. Implementing Serializable lets it go into a Bundle or Intent without
 * Parcel code.
 */
package com.dornevik.eventapp.api.models.selfie

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EventMediaSummary(
        @SerializedName("CreatDateUtc") var creatDateUtc: String? = null,
        @SerializedName("Title") var title: String? = null,
        @SerializedName("LinkUrl") var linkUrl: String? = null,
        @SerializedName("PreviewUrl") var previewUrl: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("ExternalId") var externalId: String? = null,
        @SerializedName("IsDataOverlay") var isDataOverlay: Boolean = false
) : Serializable
