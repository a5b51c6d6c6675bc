package com.dornevik.eventapp.api.models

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

/**
 * Holds one participant's registration. The properties are constructor vars, so the equals and
 * hashCode below replace the generated ones and must list the same fields. _cachedColor sits
 * outside the constructor and is neither compared nor parcelled.
 */
data class Registration(
    var EventId: Int = 0,
    var RaceId: Int = 0,
    var Bibtag: String? = null,
    var Chipcode: String? = null,
    var Country: String? = null,
    var CountryCode: String? = null,
    var Initials: String? = null,
    var GivenName: String? = null,
    var MiddleName: String? = null,
    var FamilyName: String? = null,
    var DisplayName: String? = null,
    var Description: String? = null,
    var CategoryInRace: String? = null,
    var CustomRanking: String? = null,
    var ParcoursRegistrationId: Int? = null,
    var UserId: Int? = null,
    var UserGuid: String? = null,
    var Age: Int? = null,
    var IsMale: Boolean? = null,
    var StartTime: Date? = null,
    var ExpectedFinishTimeInS: Double? = null,
    var OfficialFinishTimeInS: Double? = null,
    var UnofficialFinishTimeInS: Double? = null,
    var ExternalId: String? = null,
    var PrivacyLevel: PrivacyLevel? = null,
    private var ProfilePictureUrl: String? = null,
    var AthleteBioUrl: String? = null)
    : Parcelable {

    /**
     * Set on the first StyleColor read and never cleared, so the colour stays fixed even if the
     * participant later moves in the tracking list. An unparcelled copy starts without it and
     * looks the colour up again.
     */
    private var _cachedColor: Int? = null
    val StyleColor: Int
        get() {
            if (_cachedColor != null) {
                return _cachedColor!!
            }

            // The colour is picked by the participant's position in the tracking list
            val eventApp = com.dornevik.eventapp.EventApp.getApp()
            // indexOf matches by equals, so the first equal entry decides the colour. It gives -1
            // when the participant is not in the list.
            val index = eventApp.getLiveTrackingManager().mCurrentlyTrackingParticipants.indexOf(this)

            // Ten colours cycle by position, so index 13 gives colour 3. In Kotlin -1 % 10 is -1.
            val i = index % 10
            Timber.d("Index of participant: %s, color index: %s", index, i)
            // Any remainder with no key, such as the -1 above, falls back to entry 3.
            _cachedColor = if (colorHashMap.containsKey(i)) colorHashMap[i] else colorHashMap[3]
            return _cachedColor!!
        }

    /**
     * True when this ExternalId equals the one BibClaimManager holds for the app's current event.
     */
    fun isbibClaimed(): Boolean {
        return ExternalId == BibClaimManager.getParticipantExternalId(com.dornevik.eventapp.EventApp.getApp().context, com.dornevik.eventapp.EventApp.getApp().eventId)
    }

    /**
     * A claimed bib shows the photo from BibClaimSettings when one is set, and the server URL
     * otherwise. The setter always writes the server URL, so reading the property back may return
     * a different value.
     */
    var ProfilePic: String?
        get() {
            return if (isbibClaimed() &&  BibClaimSettings.getPhotoUri() != null)
                BibClaimSettings.getPhotoUri()
            else ProfilePictureUrl
        }
        set(value) {
            ProfilePictureUrl = value
        }

    override fun toString(): String {
        // A null name part is formatted as the text "null".
        val displayName = String.format("%s %s", GivenName, FamilyName)
        return String.format("Registration chicode: %s bibtag: %s external id: %s name: %s", Chipcode, Bibtag, ExternalId, displayName)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Registration) return false

        return EventId == other.EventId && RaceId == other.RaceId && Bibtag == other.Bibtag && Chipcode == other.Chipcode && Country == other.Country &&
                CountryCode == other.CountryCode && Initials == other.Initials && GivenName == other.GivenName && MiddleName == other.MiddleName &&
                FamilyName == other.FamilyName && DisplayName == other.DisplayName && Description == other.Description && CategoryInRace == other.CategoryInRace &&
                CustomRanking == other.CustomRanking && ParcoursRegistrationId == other.ParcoursRegistrationId && UserId == other.UserId && UserGuid == other.UserGuid &&
                Age == other.Age && IsMale == other.IsMale && StartTime == other.StartTime && ExpectedFinishTimeInS == other.ExpectedFinishTimeInS &&
                OfficialFinishTimeInS == other.OfficialFinishTimeInS && UnofficialFinishTimeInS == other.UnofficialFinishTimeInS && ExternalId == other.ExternalId &&
                PrivacyLevel == other.PrivacyLevel && ProfilePictureUrl == other.ProfilePictureUrl && AthleteBioUrl == other.AthleteBioUrl
    }

    /**
     * Covers the same fields as equals, so equal registrations hash alike. Int overflow wraps,
     * which does not matter for hashing.
     */
    override fun hashCode(): Int {
        var result = EventId
        result = 31 * result + RaceId
        result = 31 * result + (Bibtag?.hashCode() ?: 0)
        result = 31 * result + (Chipcode?.hashCode() ?: 0)
        result = 31 * result + (Country?.hashCode() ?: 0)
        result = 31 * result + (CountryCode?.hashCode() ?: 0)
        result = 31 * result + (Initials?.hashCode() ?: 0)
        result = 31 * result + (GivenName?.hashCode() ?: 0)
        result = 31 * result + (MiddleName?.hashCode() ?: 0)
        result = 31 * result + (FamilyName?.hashCode() ?: 0)
        result = 31 * result + (DisplayName?.hashCode() ?: 0)
        result = 31 * result + (Description?.hashCode() ?: 0)
        result = 31 * result + (CategoryInRace?.hashCode() ?: 0)
        result = 31 * result + (CustomRanking?.hashCode() ?: 0)
        result = 31 * result + (ParcoursRegistrationId?.hashCode() ?: 0)
        result = 31 * result + (UserId?.hashCode() ?: 0)
        result = 31 * result + (UserGuid?.hashCode() ?: 0)
        result = 31 * result + (Age?.hashCode() ?: 0)
        result = 31 * result + (IsMale?.hashCode() ?: 0)
        result = 31 * result + (StartTime?.hashCode() ?: 0)
        result = 31 * result + (ExpectedFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (OfficialFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (UnofficialFinishTimeInS?.hashCode() ?: 0)
        result = 31 * result + (ExternalId?.hashCode() ?: 0)
        result = 31 * result + (PrivacyLevel?.hashCode() ?: 0)
        result = 31 * result + (ProfilePictureUrl?.hashCode() ?: 0)
        result = 31 * result + (AthleteBioUrl?.hashCode() ?: 0)
        return result
    }

    /**
     * 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly, since a Parcel carries no field
     * names. Nullable numbers, IsMale and PrivacyLevel go out as a flag int: 1 followed by the
     * value, or a lone 0 for null.
     */
    override fun writeToParcel(destination: Parcel, flags: Int) {
        destination.writeInt(EventId)
        destination.writeInt(RaceId)
        destination.writeString(Bibtag)
        destination.writeString(Chipcode)
        destination.writeString(Country)
        destination.writeString(CountryCode)
        destination.writeString(Initials)
        destination.writeString(GivenName)
        destination.writeString(MiddleName)
        destination.writeString(FamilyName)
        destination.writeString(DisplayName)
        destination.writeString(Description)
        destination.writeString(CategoryInRace)
        destination.writeString(CustomRanking)

        ParcoursRegistrationId?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        UserId?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        destination.writeString(UserGuid)

        Age?.let {
            destination.writeInt(1)
            destination.writeInt(it)
        } ?: destination.writeInt(0)

        IsMale?.let {
            destination.writeInt(1)
            // compareTo(false) turns true into 1 and false into 0. The reader maps any non-zero
            // value back to true.
            destination.writeInt(it.compareTo(false))
        } ?: destination.writeInt(0)

        // Date is Serializable, and a null written here is read back as null.
        destination.writeSerializable(StartTime)

        ExpectedFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        OfficialFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        UnofficialFinishTimeInS?.let {
            destination.writeInt(1)
            destination.writeDouble(it)
        } ?: destination.writeInt(0)

        destination.writeString(ExternalId)

        // Stored by constant name so the reader can use valueOf. Renaming a constant makes valueOf
        // throw for parcels written with the old name.
        PrivacyLevel?.let {
            destination.writeInt(1)
            destination.writeString(it.name)
        } ?: destination.writeInt(0)

        destination.writeString(ProfilePictureUrl)
        destination.writeString(AthleteBioUrl)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Registration> = object : Parcelable.Creator<Registration> {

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

                // The value is read only when its flag is non-zero, mirroring writeToParcel.
                // Reading it unconditionally would shift every later field.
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
                    source.readInt() != 0
                } else {
                    null
                }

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
                    // writeToParcel always follows flag 1 with a non-null name, so !! holds for
                    // parcels it produced.
                    PrivacyLevel.valueOf(source.readString()!!)
                } else {
                    null
                }

                val profilePictureUrl = source.readString()
                val athleteBioUrl = source.readString()

                // The argument order follows the constructor, not the local names: firstName fills
                // GivenName and lastName fills FamilyName.
                return Registration(eventId, raceId, bibtag, chipcode, country, countryCode, initials, firstName, middleName,
                        lastName, displayName, description, category, customRanking,
                        registrationId, userId, userGuid, age, isMale, startTime,
                        expectedFinishTimeInSec, officialFinishTimeInSec, unofficialFinishTimeInSec,
                        externalId, privacyLevel, profilePictureUrl, athleteBioUrl)
            }

            override fun newArray(size: Int): Array<Registration?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Keys 0 to 9 line up with index % 10 in StyleColor.
         */
        private val colorHashMap = LinkedHashMap<Int, Int>()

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
