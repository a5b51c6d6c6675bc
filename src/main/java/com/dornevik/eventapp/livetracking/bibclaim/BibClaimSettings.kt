package com.dornevik.eventapp.livetracking.bibclaim

import android.content.Context
import android.net.Uri
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings
import nl.jalnedex.core.settings.Prefs

/**
 * What the bib claim wizard keeps about the participant claimed on this device: the profile photo,
 * the privacy level, the GPS tracking choice and whether a race goal is set. The PIN is the one
 * PrivacySettings keeps for the claimed participant.
 */
object BibClaimSettings {
    private const val PHOTO_URI = "bibClaimPhotoUri"
    private const val PRIVACY_LEVEL = "bibClaimPrivacyLevel"
    private const val GPS_TRACKING = "bibClaimGpsTracking"
    private const val TARGET_SET = "bibClaimTargetSet"
    private const val EXTERNAL_ID = "bibClaimExternalId"
    private const val EVENT_ID = "bibClaimEventId"

    var targetSet: Boolean
        get() = Prefs.getBoolean(TARGET_SET, false)
        set(value) = Prefs.putBoolean(TARGET_SET, value)

    fun getPhotoUri(): String? = Prefs.getString(PHOTO_URI)

    fun savePhotoUri(uri: Uri?) = Prefs.putString(PHOTO_URI, uri?.toString())

    fun getPin(): String? = Prefs.getString(EXTERNAL_ID)?.let { PrivacySettings.getPin(EventApp.getApp(), it) }

    /**
     * Kept for the participant whose external id saveExternalIdFromBibClaim saved; without one
     * there is nobody to keep it for.
     */
    fun savePin(pin: String) {
        val externalId = Prefs.getString(EXTERNAL_ID) ?: return
        PrivacySettings.savePinForRegistration(EventApp.getApp(), Registration(eventId = Prefs.getInt(EVENT_ID, 0), externalId = externalId), pin)
    }

    fun getPrivacyLevel(): PrivacyLevel = PrivacyLevel.fromInt(Prefs.getInt(PRIVACY_LEVEL, PrivacyLevel.Default.value))

    fun savePrivacyLevel(privacyLevel: PrivacyLevel?) = Prefs.putInt(PRIVACY_LEVEL, (privacyLevel ?: PrivacyLevel.Default).value)

    fun getGpsTrackingPermission(): Boolean = Prefs.getBoolean(GPS_TRACKING, false)

    fun saveGpsTrackingPermission(permission: Boolean) = Prefs.putBoolean(GPS_TRACKING, permission)

    fun saveExternalIdFromBibClaim(context: Context, registration: Registration) {
        Prefs.putString(EXTERNAL_ID, registration.externalId)
        Prefs.putInt(EVENT_ID, registration.eventId)
    }

    /**
     * Forgets the claimed participant's settings; BibClaimManager.clearTrackMe also drops the claims.
     */
    fun clearTrackMe() {
        Prefs.putString(PHOTO_URI, null)
        Prefs.putString(EXTERNAL_ID, null)
        Prefs.putInt(PRIVACY_LEVEL, PrivacyLevel.Default.value)
        Prefs.putBoolean(GPS_TRACKING, false)
        Prefs.putBoolean(TARGET_SET, false)
    }
}
