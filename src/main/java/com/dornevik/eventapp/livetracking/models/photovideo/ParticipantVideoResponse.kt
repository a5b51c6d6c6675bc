package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcel
import android.os.Parcelable

data class ParticipantVideoResponse(
    var ExternalId: String? = null,
    var PosterImageUrl: String? = null,
    var AvailabilityStatus: PhotoVideoAvailability? = null,
    var Clips: List<ParticipantVideoClip>,
    var VideoDurationInS: Int = 0,
    var OverlayImageUrl: String? = null,
    var AudioTrackUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ExternalId)
        parcel.writeString(PosterImageUrl)
        // The enum is written by name after a presence flag
        if (AvailabilityStatus != null) {
            parcel.writeInt(1)
            // On read, valueOf needs this name to match an existing constant, otherwise it throws.
            parcel.writeString(AvailabilityStatus!!.name)
        } else {
            parcel.writeInt(0)
        }
        // Clips are written inline after a count and carry no type marker, so reading must call
        // ParticipantVideoClip.createFromParcel directly; an empty list writes only 0.
        parcel.writeInt(Clips.size)
        Clips.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(VideoDurationInS)
        parcel.writeString(OverlayImageUrl)
        parcel.writeString(AudioTrackUrl)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantVideoResponse> {
        override fun createFromParcel(parcel: Parcel): ParticipantVideoResponse {
            return ParticipantVideoResponse(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) PhotoVideoAvailability.valueOf(parcel.readString()!!)
                else null,
                arrayListOf<ParticipantVideoClip>().apply {
                    // Reads exactly the written count, consuming each clip's fields in place
                    // before the trailing duration and URLs.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(ParticipantVideoClip.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ParticipantVideoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
