/*
 * Holds the server's reply to an attempt to connect a participant's bib, as read from JSON by
 * Gson, and turns its numeric status code into a localized message for display. The status field
 * has no serialized-name annotation, so it is filled from a JSON key spelled exactly like it and
 * stays null when that key is absent.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

import android.content.Context
import com.dornevik.eventapp.critztybeerunfest.R

/*
 Status
 1: Invalid User
 2: Invalid Event
 3: Missing Name/Bib
 4: Missing Birthdate
 5: No Participant Found
 6: Multiple Participant Found
 7: Participant Already Claimed
 */

data class BibConnectModel(
    @SerializedName("IsOk") var isOk: Boolean = false,
    @SerializedName("ExternalId") var externalId: String? = null,
    @SerializedName("Message") var message: String? = null,
    @SerializedName("RaceId") var raceId: Int = 0,
    private val Status: Int? = null,
    @SerializedName("WaveId") var waveId: String? = null
) {
    /**
     * usingBib changes the wording only for codes 3 and 5. A null or unlisted status yields an
     * empty string, so callers get no message instead of an error.
     */
    fun getStatusString(context: Context, usingBib: Boolean) : String {
        return when (Status) {
            1 -> context.getString(R.string.onboarding_bibconnect_status_invalid_user)
            2 -> context.getString(R.string.onboarding_bibconnect_status_invalid_event)
            3 -> if (usingBib) context.getString(R.string.onboarding_bibconnect_status_missing_bib_or_name)
                 else          context.getString(R.string.onboarding_bibconnect_status_missing_name)
            4 -> context.getString(R.string.onboarding_bibconnect_status_missing_birthdate)
            5 -> if(usingBib) context.getString(R.string.onboarding_bibconnect_status_no_match_with_bib)
                 else         context.getString(R.string.onboarding_bibconnect_status_no_match)
            6 -> context.getString(R.string.onboarding_bibconnect_status_multiple_matches)
            7 -> context.getString(R.string.onboarding_bibconnect_status_bib_already_claim)
            else -> ""
        }
    }
}
