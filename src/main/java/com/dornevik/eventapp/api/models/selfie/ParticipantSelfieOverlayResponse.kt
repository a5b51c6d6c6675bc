/*
 * Carries a participant's selfie overlay reply. Unlike EventMediaSummary, creatDateUtc is a Date,
 * so the Gson instance's date handling decides how that text is parsed.
 */
package com.dornevik.eventapp.api.models.selfie

import com.google.gson.annotations.SerializedName

import java.util.Date

data class ParticipantSelfieOverlayResponse(
        @SerializedName("Title") var title: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("LinkUrl") var linkUrl: String? = null,
        @SerializedName("CreatDateUtc") var creatDateUtc: Date? = null,
        @SerializedName("ExternalId") var externalId: String? = null
)
