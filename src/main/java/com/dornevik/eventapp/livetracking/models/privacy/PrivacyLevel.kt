package com.dornevik.eventapp.livetracking.models.privacy

import com.google.gson.annotations.SerializedName

/**
 * Who may follow a participant. value is the JSON number and the position in the privacy spinner.
 */
enum class PrivacyLevel(val value: Int) {
    @SerializedName("0")
    Default(0),

    @SerializedName("1")
    RequirePin(1),

    @SerializedName("2")
    Hidden(2);

    companion object {
        /**
         * Unknown values fall back to Default.
         */
        @JvmStatic
        fun fromInt(value: Int): PrivacyLevel = values().firstOrNull { it.value == value } ?: Default
    }
}
