/*
 * Models a participant's video result: an id, an availability status, poster, overlay and audio
 * URLs, a total duration and a list of clips, read from JSON by Gson and parcelled for Android.
 * Its parcel layout contains each clip's own layout. After the optional enum comes a clip count,
 * then the clip records back to back, then the trailing fields. The read side must consume these
 * in the same order.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class ParticipantVideoResponse(
    @SerializedName("ExternalId") var externalId: String? = null,
    @SerializedName("PosterImageUrl") var posterImageUrl: String? = null,
    @SerializedName("AvailabilityStatus") var availabilityStatus: PhotoVideoAvailability? = null,
    @SerializedName("Clips") var clips: List<ParticipantVideoClip>,
    @SerializedName("VideoDurationInS") var videoDurationInS: Int = 0,
    @SerializedName("OverlayImageUrl") var overlayImageUrl: String? = null,
    @SerializedName("AudioTrackUrl") var audioTrackUrl: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(externalId)
        parcel.writeString(posterImageUrl)
        // The enum is written by name after a presence flag
        if (availabilityStatus != null) {
            parcel.writeInt(1)
            // The enum is stored by name because the reader rebuilds it with
            // PhotoVideoAvailability.valueOf on this string.
            parcel.writeString(availabilityStatus!!.name)
        } else {
            parcel.writeInt(0)
        }
        // The count comes first so the reader knows how many clip records follow. For example, two
        // clips write 2, then two clip records, then videoDurationInS.
        parcel.writeInt(clips.size)
        clips.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(videoDurationInS)
        parcel.writeString(overlayImageUrl)
        parcel.writeString(audioTrackUrl)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantVideoResponse> {
        override fun createFromParcel(parcel: Parcel): ParticipantVideoResponse {
            // The arguments are evaluated in the same order as the writes. clips always comes back
            // as a fresh ArrayList, and a count of 0 gives an empty list.
            return ParticipantVideoResponse(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) PhotoVideoAvailability.valueOf(parcel.readString()!!)
                else null,
                arrayListOf<ParticipantVideoClip>().apply {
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

        /**
         * Gives the Parcelable framework a typed array of the requested size, with every slot
         * null.
         */
        override fun newArray(size: Int): Array<ParticipantVideoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
