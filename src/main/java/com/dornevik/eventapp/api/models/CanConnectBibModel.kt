/*
 * Carries the server's answer on whether bibs can be connected, plus which social sharing options
 * are enabled; each flag is false when its key is absent.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

data class CanConnectBibModel (
        @SerializedName("IsOk") var isOk: Boolean = false,
        @SerializedName("AreBibsAvailable") var areBibsAvailable: Boolean = false,
        @SerializedName("SocialSharesEnabled") var socialSharesEnabled: Boolean = false,
        @SerializedName("FacebookShareEnabled") var facebookShareEnabled: Boolean = false,
        @SerializedName("TwitterShareEnabled") var twitterShareEnabled: Boolean = false
)
