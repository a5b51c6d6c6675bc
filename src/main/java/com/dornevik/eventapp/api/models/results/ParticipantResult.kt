package com.dornevik.eventapp.api.models.results

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse

/**
 * Fields are written to and read from a Parcel in one fixed order, so any field added, removed or
 * reordered must change writeToParcel and createFromParcel together.
 */
data class ParticipantResult(
    /**
     * The id of the race this participant is part of.
     */
    @SerializedName("RaceId") var raceId: Int = 0,

    /**
     * Chipcode of the participant.
     */
    @SerializedName("Chipcode") var chipcode: String? = null,

    /**
     * List of of relevant splits.
     */
    @SerializedName("Splits") var splits: List<SplitResult>,

    /**
     * List of of relevant legs
     */
    @SerializedName("Legs") var legs: List<ResultLeg>?,

    /**
     * The amount of seconds this participant took for the race (including delay between start time and participants start time)
     */
    @SerializedName("GunTimeInS") var gunTimeInS: Int = 0,

    /**
     * The amount of seconds this participant took for the race (excluding delay between start time and participants start time)
     */
    @SerializedName("ChipTimeInS") var chipTimeInS: Int = 0,

    /**
     * The speed of this participant, in km/h.
     */
    @SerializedName("SpeedInKmH") var speedInKmH: Float = 0F,

    /**
     * The position of this participant within total participants
     */
    @SerializedName("OverallPosition") var overallPosition: Int = 0,

    /**
     * Position within the participant's gender, if available
     */
    @SerializedName("GenderPosition") var genderPosition: Int? = null,

    /**
     * Position within the participant's category, if available
     */
    @SerializedName("CategoryPosition") var categoryPosition: Int? = null,

    /**
     * Url of the participant result.
     */
    @SerializedName("ResultUrl") var resultUrl: String? = null,

    /**
     * Details of the participant
     */
    @SerializedName("Registration") var registration: Registration,

    @SerializedName("Validity") var validity: ValidityStatus? = null,

    /**
     * Time of finish to be visible in results page.
     */
    @SerializedName("DisplayTime") var displayTime: String? = null,

    /**
     * Photos of a runner
     */
    @SerializedName("Photos") var photos: ParticipantPhotoResponse? = null,

    /**
     * A video of a runner
     */
    @SerializedName("Video") var video: ParticipantVideoResponse? = null,

    /**
     * An URL to the external photo page of the participant
     */
    @SerializedName("ExternalPhotoUrl") var externalPhotoUrl: String? = null,

    /**
     * An URL to the external video page of the participant
     */
    @SerializedName("ExternalVideoUrl") var externalVideoUrl: String? = null,

    @SerializedName("DetailsLoaded") var detailsLoaded: Boolean = false
) : Parcelable {

    /**
     * Returns the first leg whose id matches, or null when there are no legs or none matches.
     */
    fun getLegById(legId: Int): ResultLeg? {
        if (!hasLegs()) return null
        for (leg in legs!!) {
            if (leg.id == legId) {
                return leg
            }
        }
        return null
    }

    /**
     * A null list and an empty list both count as having no legs.
     */
    fun hasLegs(): Boolean = legs != null && !legs!!.isEmpty()

    /**
     * The serialized names map the JSON values 0 to 4 to these constants, and value repeats the
     * same number.
     */
    enum class ValidityStatus(val value: Int) {
        /**
         * The participant did their race without any violations.
         */
        @SerializedName("0")
        Ok(0),

        /**
         * The participant was disqualified.
         */
        @SerializedName("1")
        Disqualified(1),

        /**
         * The participant did not start the race.
         */
        @SerializedName("2")
        DidNotStart(2),

        /**
         * The participant did not finish their race.
         */
        @SerializedName("3")
        DidNotFinish(3),

        /**
         * The participant might not have finished their race.
         */
        @SerializedName("4")
        MightNotFinish(4)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(raceId)
        dest.writeString(chipcode)

        // The count goes before the items so the reader knows how many to read. An empty list
        // writes only the 0.
        dest.writeInt(splits.size)
        for (splitResult in splits) {
            splitResult.writeToParcel(dest, 0)
        }

        // A 1/0 flag comes before each nullable value so that null survives the round trip. This
        // also keeps a null Legs distinct from an empty one.
        if (legs != null) {
            dest.writeInt(1)
            dest.writeInt(legs!!.size)
            for (resultLeg in legs!!) {
                resultLeg.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(gunTimeInS)
        dest.writeInt(chipTimeInS)
        dest.writeFloat(speedInKmH)
        dest.writeInt(overallPosition)

        // Without the flag, a missing position could not be told apart from a written 0.
        if (genderPosition != null) {
            dest.writeInt(1)
            dest.writeInt(genderPosition!!)
        } else {
            dest.writeInt(0)
        }

        if (categoryPosition != null) {
            dest.writeInt(1)
            dest.writeInt(categoryPosition!!)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(resultUrl)
        // Registration is non-null and is written with no presence flag.
        registration.writeToParcel(dest, 0)

        // The constant's name is stored, not its value, so names must match between writer and
        // reader. valueOf throws on an unknown name.
        if (validity != null) {
            dest.writeInt(1)
            dest.writeString(validity?.name)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(displayTime)

        if (photos != null) {
            dest.writeInt(1)
            photos?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (video != null) {
            dest.writeInt(1)
            video?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(externalPhotoUrl)
        dest.writeString(externalVideoUrl)
        // The boolean is stored as an int, and any nonzero value reads back as true.
        dest.writeInt(if (detailsLoaded) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantResult> {
        override fun createFromParcel(parcel: Parcel): ParticipantResult {
            val raceId = parcel.readInt()
            val chipcode = parcel.readString()

            val splitsCount = parcel.readInt()
            val splits = ArrayList<SplitResult>(splitsCount)
            // Runs splitsCount times, and a count of 0 adds nothing.
            for (i in splitsCount downTo 1) {
                splits.add(SplitResult.CREATOR.createFromParcel(parcel) as SplitResult)
            }

            var legs: ArrayList<ResultLeg>? = null
            // A zero flag leaves legs null rather than empty.
            if (parcel.readInt() != 0) {
                val legsCount = parcel.readInt()
                legs = ArrayList(legsCount)
                for (i in legsCount downTo 1) {
                    val resultLeg = ResultLeg.CREATOR.createFromParcel(parcel)
                    legs.add(resultLeg as ResultLeg)
                }
            }

            val gunTimeInS = parcel.readInt()
            val chipTimeInS = parcel.readInt()
            val speedInKmH = parcel.readFloat()
            val overallPosition = parcel.readInt()

            var genderPosition: Int? = null
            if (parcel.readInt() != 0) {
                genderPosition = parcel.readInt()
            }

            var categoryPosition: Int? = null
            if (parcel.readInt() != 0) {
                categoryPosition = parcel.readInt()
            }

            val resultUrl = parcel.readString()
            // Read with no flag, matching the unconditional write.
            val registration = Registration.CREATOR.createFromParcel(parcel) as Registration

            var validity: ValidityStatus? = null
            if (parcel.readInt() != 0) {
                validity = ValidityStatus.valueOf(parcel.readString()!!)
            }

            val displayTime = parcel.readString()

            var photos: ParticipantPhotoResponse? = null
            if (parcel.readInt() != 0) {
                photos = ParticipantPhotoResponse.CREATOR.createFromParcel(parcel) as ParticipantPhotoResponse
            }

            var video: ParticipantVideoResponse? = null
            if (parcel.readInt() != 0) {
                video = ParticipantVideoResponse.CREATOR.createFromParcel(parcel) as ParticipantVideoResponse
            }

            val externalPhotoUrl = parcel.readString()
            val externalVideoUrl = parcel.readString()
            val detailsLoaded = parcel.readInt() != 0

            // The arguments are positional and must follow the constructor's parameter order.
            return ParticipantResult(
                raceId, chipcode, splits, legs, gunTimeInS,
                chipTimeInS, speedInKmH, overallPosition, genderPosition,
                categoryPosition, resultUrl, registration, validity,
                displayTime, photos, video, externalPhotoUrl, externalVideoUrl, detailsLoaded
            )
        }

        override fun newArray(size: Int): Array<ParticipantResult?> {
            return arrayOfNulls(size)
        }
    }
}
