/*
 * Holds selfie-flow state shared between screens on a singleton. The picture file, overlay index
 * and time are stored through Prefs, so they outlast this process's memory. The bitmaps, external
 * ID and overlay URL live only in memory. The external ID also chooses the analytics prefixes,
 * switching between plain and personalized selfie tags.
 */
package com.dornevik.eventapp.selfies

import android.graphics.Bitmap
import java.io.File
import nl.jalnedex.core.settings.Prefs

object SelfieDataManager {
    private val PIC_TAKEN_FILE_PATH = "selfie_picFilePath"
    private val SELECTED_OVERLAY_INDEX = "selfie_selectedOverlayIndex"
    private val TIME = "selfie_time"

    /**
     * Stored as the file's path string; setting null passes a null path to Prefs, and the getter
     * returns null whenever no path string comes back.
     */
    var pictureTaken: File?
        get() {
            val filePath = Prefs.getString(PIC_TAKEN_FILE_PATH)

            return if (filePath != null) File(filePath) else null

        }
        set(value) {
            Prefs.putString(PIC_TAKEN_FILE_PATH, value?.path)
        }

    var selectedOverlayIndex: Int
        get() = Prefs.getInt(SELECTED_OVERLAY_INDEX)
        set(value) {
            Prefs.putInt(SELECTED_OVERLAY_INDEX, value)
        }
    var time: Long
        get() = Prefs.getLong(TIME)
        set(value) {
            Prefs.putLong(TIME, value)
        }

    var personalizedOverlay: Bitmap? = null
    var externalID: String? = null
    var selectedOverlay: Bitmap? = null
    var personalizedOverlayUrl: String? = null

    /**
     * A null external ID means a plain selfie, so appending "confirm" gives "Selfie - confirm";
     * otherwise it gives "Personalized Selfie - confirm".
     */
    val analyticsTagForScreenStart: String
        get() =  if (externalID == null) "Selfie - " else "Personalized Selfie - "

    val analyticsTagForButtonpress: String
        get() =  if (externalID == null) "selfie_" else "personalizedselfie_"
}
