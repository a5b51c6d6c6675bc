/*
 * Models one participant's race registration as parsed from JSON through Gson field names, and
 * moves it between Android components as a Parcelable. The constructor fields carry the data;
 * equals and hashCode compare every constructor field, so two separately parsed copies of the same
 * participant match. writeToParcel and CREATOR.createFromParcel must keep the same field order and
 * null-flag layout, because the parcel holds no field names. The display helpers, styleColor and
 * profilePic, read app-wide state through EventApp, the live tracking list and the bib-claim
 * settings.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import java.util.Date
import java.util.LinkedHashMap
import timber.log.Timber

data class Registration(
    @SerializedName("EventId") var eventId: Int = 0,
    @SerializedName("RaceId") var raceId: Int = 0,
    @SerializedName("Bibtag") var bibtag: String? = null,
    @SerializedName("Chipcode") var chipcode: String? = null,
    @SerializedName("Country") var country: String? = null,
    @SerializedName("CountryCode") var countryCode: String? = null,
    @SerializedName("Initials") var initials: String? = null,
    @SerializedName("GivenName") var givenName: String? = null,
    @SerializedName("MiddleName") var middleName: String? = null,
    @SerializedName("FamilyName") var familyName: String? = null,
    @SerializedName("DisplayName") var displayName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("CategoryInRace") var categoryInRace: String? = null,
    @SerializedName("CustomRanking") var customRanking: String? = null,
    @SerializedName("ParcoursRegistrationId") var parcoursRegistrationId: Int? = null,
    @SerializedName("UserId") var userId: Int? = null,
    @SerializedName("UserGuid") var userGuid: String? = null,
    @SerializedName("Age") var age: Int? = null,
    @SerializedName("IsMale") var isMale: Boolean? = null,
    @SerializedName("StartTime") var startTime: Date? = null,
    @SerializedName("ExpectedFinishTimeInS") var expectedFinishTimeInS: Double? = null,
    @SerializedName("OfficialFinishTimeInS") var officialFinishTimeInS: Double? = null,
    @SerializedName("UnofficialFinishTimeInS") var unofficialFinishTimeInS: Double? = null,
    @SerializedName("ExternalId") var externalId: String? = null,
    @SerializedName("PrivacyLevel") var privacyLevel: PrivacyLevel? = null,
    private var ProfilePictureUrl: String? = null,
    @SerializedName("AthleteBioUrl") var athleteBioUrl: String? = null)
    : Parcelable {

    // Holds the first colour that styleColor computes. It is not a constructor field, so it is not
    // parceled, compared or hashed, and a copy rebuilt from a parcel computes its own colour
    // again.
    private var _cachedColor: Int? = null
    // Gives a colour from the ten-entry palette, chosen by this registration's position in the
    // list of participants currently being tracked. After the first call, the cached value is
    // returned even if the list order has changed since then.
    val styleColor: Int
        get() {
            if (_cachedColor != null) {
                return _cachedColor!!
            }

            // The colour is picked by the participant's position in the tracking list
            val eventApp = com.dornevik.eventapp.EventApp.getApp()
            // indexOf finds the position through the overridden equals, so an equal registration
            // parsed separately finds the same slot. The result is -1 when no match is in the
            // list.
            val index = eventApp.getLiveTrackingManager().mCurrentlyTrackingParticipants.indexOf(this)

            // Position 13 gives key 3, and position 10 gives key 0. When the participant is not
            // found, -1 % 10 stays -1 in Kotlin.
            val i = index % 10
            Timber.d("Index of participant: %s, color index: %s", index, i)
            // Any key outside 0..9, which only happens for -1, falls back to the entry under key
            // 3.
            _cachedColor = if (colorHashMap.containsKey(i)) colorHashMap[i] else colorHashMap[3]
            return _cachedColor!!
        }

    // Returns true when this registration's externalId equals the external id that BibClaimManager
    // has stored for the app's current event. Kotlin's == also counts two nulls as equal.
    fun isbibClaimed(): Boolean {
        return externalId == BibClaimManager.getParticipantExternalId(com.dornevik.eventapp.EventApp.getApp().context, com.dornevik.eventapp.EventApp.getApp().eventId)
    }

    // Read by the UI in place of the private ProfilePictureUrl field. For a claimed bib with a
    // photo set in BibClaimSettings, that photo replaces the server URL. The setter writes only
    // the server URL field, and that field is what gets parceled and compared.
    var profilePic: String?
        get() {
            return if (isbibClaimed() &&  BibClaimSettings.getPhotoUri() != null)
                BibClaimSettings.getPhotoUri()
            else ProfilePictureUrl
        }
        set(value) {
            ProfilePictureUrl = value
        }

    override fun toString(): String {
        // Null names are formatted as the text "null".
        val displayName = String.format("%s %s", givenName, familyName)
        return String.format("Registration chicode: %s bibtag: %s external id: %s name: %s", chipcode, bibtag, externalId, displayName)
    }

    // Compares all constructor fields, including the private picture URL, but not the cached
    // colour. styleColor's indexOf relies on this equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Registration) return false

        return eventId == other.eventId && raceId == other.raceId && bibtag == other.bibtag && chipcode == other.chipcode && country == other.country &&
                countryCode == other.countryCode && initials == other.initials && givenName == other.givenName && middleName == other.middleName &&
                familyName == other.familyName && displayName == other.displayName && description == other.description && categoryInRace == other.categoryInRace &&
                customRanking == other.customRanking && parcoursRegistrationId == other.parcoursRegistrationId && userId == other.userId && userGuid == other.userGuid &&
                age == other.age && isMale == other.isMale && startTime == other.startTime && expectedFinishTimeInS == other.expectedFinishTimeInS &&
                officialFinishTimeInS == other.officialFinishTimeInS && unofficialFinishTimeInS == other.unofficialFinishTimeInS && externalId == other.externalId &&
                privacyLevel == other.privacyLevel && ProfilePictureUrl == other.ProfilePictureUrl && athleteBioUrl == other.athleteBioUrl
    }

    // Folds the same fields that equals compares, in declaration order, using the multiply-by-31
    // pattern, and counts null as 0. So equal objects get equal hashes. For example, eventId 5 and
    // raceId 2 give 31*5+2 = 157 before bibtag is folded in.
    override fun hashCode(): Int {
        var result = eventId
        result = 31 * result + raceId
        result = 31 * result + (bibtag?.hashCode() ?: 0)
        result = 31 * result + (chipcode?.hashCode() ?: 0)
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (initials?.hashCode() ?: 0)
        result = 31 * result + (givenName?.hashCode() ?: 0)
        result = 31 * result + (middleName?.hashCode() ?: 0)
        result = 31 * result + (familyName?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (categoryInRace?.hashCode() ?: 0)
        result = 31 * result + (customRanking?.hashCode() ?: 0)
        result = 31 * result + (parcoursRegistrationId?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (userGuid?.hashCode() ?: 0)
        result = 31 * result + (age?.hashCode() ?: 0)
        result = 31 * result + (isMale?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (expectedFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (officialFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (unofficialFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (externalId?.hashCode() ?: 0)
        result = 31 * result + (privacyLevel?.hashCode() ?: 0)
        result = 31 * result + (ProfilePictureUrl?.hashCode() ?: 0)
        result = 31 * result + (athleteBioUrl?.hashCode() ?: 0)
        return result
    }

    // Returns 0 because the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in constructor order. Strings and the Date can carry null themselves. Each
    // nullable number, the Boolean and the enum is written as a 1/0 presence int, followed by the
    // value only when the flag is 1. Any change here needs the matching change in
    // createFromParcel.
    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.writeInt(eventId)
        destination.writeInt(raceId)
        destination.writeString(bibtag)
        destination.writeString(chipcode)
        destination.writeString(country)
        destination.writeString(countryCode)
        destination.writeString(initials)
        destination.writeString(givenName)
        destination.writeString(middleName)
        destination.writeString(familyName)
        destination.writeString(displayName)
        destination.writeString(description)
        destination.writeString(categoryInRace)
        destination.writeString(customRanking)

        // A null value writes only the 0 flag, so the reader must skip reading a value when it
        // sees 0.
        parcoursRegistrationId?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        userId?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        destination.writeString(userGuid)

        age?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        isMale?.let {
            destination.writeInt(1)
            // compareTo(false) turns true into 1 and false into 0. The reader turns any non-zero
            // value back into true.
            destination.writeInt(it.compareTo(false))
        } ?: destination.writeInt(0)

        // Date is written as a Serializable, so a null startTime round-trips as null.
        destination.writeSerializable(startTime)

        expectedFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        officialFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        unofficialFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        destination.writeString(externalId)

        // The enum is stored by its constant name. createFromParcel resolves it with valueOf, so
        // renaming a constant breaks parcels written before the rename.
        privacyLevel?.let {
            destination.writeInt(1)
            destination.writeString(it.name)
        } ?: destination.writeInt(0)

        destination.writeString(ProfilePictureUrl)
        destination.writeString(athleteBioUrl)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Registration> = object : Parcelable.Creator<Registration> {

            // Reads the values in exactly the order writeToParcel wrote them. Each flag int
            // decides whether a value follows, and a 0 yields null without consuming anything
            // more.
            override fun createFromParcel(source: Parcel): Registration {
                val eventId = source.readInt()
                val raceId = source.readInt()
                val bibtag = source.readString()
                val chipcode = source.readString()
                val country = source.readString()
                val countryCode = source.readString()
                val initials = source.readString()
                val firstName = source.readString()
                val middleName = source.readString()
                val lastName = source.readString()
                val displayName = source.readString()
                val description = source.readString()
                val category = source.readString()
                val customRanking = source.readString()

                // This is the presence flag for parcoursRegistrationId.
                val whatever = source.readInt()
                val registrationId: Int?
                registrationId = if (whatever != 0) {
                    source.readInt()
                } else {
                    null
                }

                val userId: Int?
                val uid = source.readInt()
                userId = if (uid != 0) {
                    source.readInt()
                } else {
                    null
                }

                val userGuid = source.readString()

                val age: Int?
                val ent = source.readInt()
                age = if (ent != 0) {
                    source.readInt()
                } else {
                    null
                }

                val isMale: Boolean?
                val ent2 = source.readInt()
                isMale = if (ent2 != 0) {
                    // Only the stored 1 or 0 is checked, so any non-zero value reads as true.
                    source.readInt() != 0
                } else {
                    null
                }

                // A null Date written by writeSerializable comes back as null, and the nullable
                // cast accepts that.
                val startTime = source.readSerializable() as Date?

                val expectedFinishTimeInSec: Double?
                val ent4 = source.readInt()
                expectedFinishTimeInSec = if (ent4 != 0) {
                    source.readDouble()
                } else {
                    null
                }

                val officialFinishTimeInSec: Double?
                val ent5 = source.readInt()
                officialFinishTimeInSec = if (ent5 != 0) {
                    source.readDouble()
                } else {
                    null
                }

                val unofficialFinishTimeInSec: Double?
                val ent6 = source.readInt()
                unofficialFinishTimeInSec = if (ent6 != 0) {
                    source.readDouble()
                } else {
                    null
                }

                val externalId = source.readString()

                val privacyLevel: PrivacyLevel?
                val p = source.readInt()
                privacyLevel = if (p != 0) {
                    // The flag guarantees that a name string follows, so the non-null assertion
                    // holds for parcels written by writeToParcel.
                    PrivacyLevel.valueOf(source.readString()!!)
                } else {
                    null
                }

                val profilePictureUrl = source.readString()
                val athleteBioUrl = source.readString()

                // Arguments are passed positionally in constructor order, with profilePictureUrl
                // landing in the private ProfilePictureUrl field.
                return Registration(eventId, raceId, bibtag, chipcode, country, countryCode, initials, firstName, middleName,
                        lastName, displayName, description, category, customRanking,
                        registrationId, userId, userGuid, age, isMale, startTime,
                        expectedFinishTimeInSec, officialFinishTimeInSec, unofficialFinishTimeInSec,
                        externalId, privacyLevel, profilePictureUrl, athleteBioUrl)
            }

            // The Creator contract requires this so Android can rebuild arrays of registrations.
            // Each slot starts as null.
            override fun newArray(size: Int): Array<Registration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Maps the colour keys 0..9 to packed ARGB ints built by Color.rgb. It is shared by every
         * registration, is filled once when the companion is initialized, and is only read after
         * that.
         */
        private val colorHashMap = LinkedHashMap<Int, Int>()

        /**
         * The keys must cover every result of index % 10 for a found participant, so all ten
         * entries from 0 to 9 are needed. Key 3 is also the fallback in styleColor.
         */
        init {
            colorHashMap.put(0, Color.rgb(246, 64, 43))
            colorHashMap.put(1, Color.rgb(0, 187, 213))
            colorHashMap.put(2, Color.rgb(235, 20, 96))
            colorHashMap.put(3, Color.rgb(255, 152, 0))
            colorHashMap.put(4, Color.rgb(156, 26, 177))
            colorHashMap.put(5, Color.rgb(70, 175, 74))
            colorHashMap.put(6, Color.rgb(61, 77, 183))
            colorHashMap.put(7, Color.rgb(0, 150, 135))
            colorHashMap.put(8, Color.rgb(15, 147, 245))
            colorHashMap.put(9, Color.rgb(121, 84, 70))
        }
    }
}
