/*
 * Models one participant video clip: Gson fills it from JSON through the SerializedName keys, and
 * it travels between Android components as a Parcelable. The parcel holds no field names, so
 * writeToParcel and CREATOR.createFromParcel must use the same field order and encoding. The
 * timestamp goes as a Serializable, each nullable int as a flag plus value, and noSeek as an int.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class ParticipantVideoClip(
    @SerializedName("StreamUrl") var streamUrl: String,
    @SerializedName("Timestamp") var timestamp: Date? = null,
    @SerializedName("DistanceFromStartInM") var distanceFromStartInM: Int? = null,
    @SerializedName("TimelineName") var timelineName: String? = null,
    @SerializedName("DeviceName") var deviceName: String? = null,
    @SerializedName("Caption") var caption: String? = null,
    @SerializedName("CountdownToS") val countdownToS: Int? = null,
    @SerializedName("DurationInS") var durationInS: Int = 0,
    @SerializedName("NoSeek") var noSeek: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamUrl)
        // writeSerializable takes null, and readSerializable gives it back as null, so a missing
        // timestamp needs no flag.
        parcel.writeSerializable(timestamp)
        // Nullable ints are written as a presence flag followed by the value
        if (distanceFromStartInM != null) {
            parcel.writeInt(1)
            parcel.writeInt(distanceFromStartInM!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(timelineName)
        parcel.writeString(deviceName)
        parcel.writeString(caption)
        if (countdownToS != null) {
            parcel.writeInt(1)
            parcel.writeInt(countdownToS!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(durationInS)
        // True is written as 1 and false as 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (noSeek) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantVideoClip> {
        override fun createFromParcel(parcel: Parcel): ParticipantVideoClip {
            // Reads the values in the order writeToParcel wrote them. For example, a null distance
            // was written as a single 0, so the next read is timelineName and not a value. The !!
            // on the first string throws if streamUrl came back null.
            return ParticipantVideoClip(
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        /**
         * Gives the Parcelable framework a typed array of the requested size, with every slot
         * null.
         */
        override fun newArray(size: Int): Array<ParticipantVideoClip?> {
            return arrayOfNulls(size)
        }
    }
}
