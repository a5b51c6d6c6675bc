/*
 * Keeps the user's bib claims in a list held in memory, loaded at most once from a Java-serialized
 * file named "BibClaims" in the app's private storage and rewritten in full after each change. The
 * Facebook and Twitter sharing switches are kept separately, in the SharedPreferences file named
 * by TAG. Every reader and writer of claims first calls loadBibClaims, so the file is read only
 * when the list is still null.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.content.Context
import com.dornevik.eventapp.livetracking.models.BibClaim
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import timber.log.Timber

object BibClaimManager {
    private val TAG = "BibClaimManager"
    private val FACEBOOK_ENABLED = "FacebookEnabled"
    private val TWITTER_ENABLED = "TwitterEnabled"
    /**
     * Null means "not loaded yet"; after loading it is never null again, which is why later code
     * uses `!!` on it.
     */
    private var bibClaims: MutableList<BibClaim>? = null

    private fun loadBibClaims(context: Context) {
        if (bibClaims == null) {
            // A missing or unreadable file makes loadSerialized return null, so the list starts
            // empty instead.
            bibClaims = loadSerialized(context, "BibClaims") as MutableList<BibClaim>?
            if (bibClaims == null) {
                bibClaims = ArrayList()
            }
        }
    }

    fun clearTrackMe(context: Context) {
        BibClaimSettings.clearTrackMe()

        context.deleteFile("BibClaims")
        // Resetting to an empty list rather than null stops the next load from reading a file that
        // no longer exists.
        bibClaims = ArrayList()
    }

    fun getBibClaim(context: Context, eventId: Int): BibClaim? {
        this.loadBibClaims(context)

        // Matches on eventId only and returns the first match, so if two claims share an event,
        // the one added earlier wins.
        bibClaims!!
                .firstOrNull { eventId == it.eventId }
                ?.let { return it }
        return null
    }

    fun getBibTag(context: Context, eventId: Int): String? = getBibClaim(context, eventId)?.bibTag

    fun getBirthDate(context: Context, eventId: Int): LocalDate? {
        return getBibClaim(context, eventId)?.run {
            // birthDate is stored as year, month and day digits, e.g. "19850314" parses to
            // 1985-03-14.
            LocalDate.parse(this.birthDate, DateTimeFormat.forPattern("yyyyMMdd"))
        }
    }

    fun getEmail(context: Context, eventId: Int): String? = getBibClaim(context, eventId)?.email

    fun getFacebookEnabled(context: Context): Boolean {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(FACEBOOK_ENABLED, false)
    }

    fun getParticipantExternalId(context: Context, eventId: Int): String {
        loadBibClaims(context)
        // Returns an empty string, not null, when no claim exists for the event.
        return BibClaimManager.getBibClaim(context, eventId)?.externalId ?: ""
    }

    fun getTwitterEnabled(context: Context): Boolean {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(TWITTER_ENABLED, false)
    }

    fun loadSerialized(context: Context, fileName: String): Any? {
        try {
            val fis = context.openFileInput(fileName)
            fis.use {
                val ois = ObjectInputStream(fis)

                return ois.readObject()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return null
    }

    fun removeBibClaim(context: Context, eventId: Int, externalId: String) {
        // Track-me settings are cleared even when no matching claim is found.
        BibClaimSettings.clearTrackMe()

        this.loadBibClaims(context)

        var bibClaim: BibClaim? = null

        for (claim in bibClaims!!) {
            // Both eventId and externalId must match; only the first such claim is removed.
            if (claim.eventId == eventId && claim.externalId == externalId) {
                bibClaim = claim
                break
            }
        }

        if (bibClaim != null) {
            // The file is rewritten only when the list actually changed.
            if (bibClaims!!.remove(bibClaim)) {
                saveSerialized(context, bibClaims!!, "BibClaims")
            }
        }
    }

    fun saveBibClaim(context: Context, bibClaim: BibClaim) {
        this.loadBibClaims(context)

        // Appends without replacing an existing claim for the same event, so getBibClaim keeps
        // returning the older one.
        bibClaims!!.add(bibClaim)
        saveSerialized(context, bibClaims!!, "BibClaims")
    }

    fun saveFacebookEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(FACEBOOK_ENABLED, enabled).apply()
    }

    fun saveSerialized(context: Context, obj: Any, fileName: String): Boolean {
        try {
            // MODE_PRIVATE replaces the file's old contents, so the whole list is written each
            // time.
            val fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)
            fos.use {
                val os = ObjectOutputStream(fos)
                os.writeObject(obj)
                // ObjectOutputStream buffers internally; push everything to the file before closing it
                os.flush()

                return true
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        // False means the write threw; the in-memory list may then differ from the file.
        return false
    }

    fun saveTwitterEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putBoolean(TWITTER_ENABLED, enabled).apply()
    }
}
