package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Parcelable by hand: every field written in writeToParcel must be read back in the same order in
 * createFromParcel, or every later field shifts and reads the wrong value.
 */
data class ParticipantVideoClip(
    var StreamUrl: String,
    var Timestamp: Date? = null,
    var DistanceFromStartInM: Int? = null,
    var TimelineName: String? = null,
    var DeviceName: String? = null,
    var Caption: String? = null,
    var CountdownToS: Int? = null,
    var DurationInS: Int = 0,
    var NoSeek: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(StreamUrl)
        // Timestamp goes through Serializable, so a null Date round-trips without a separate
        // presence flag.
        parcel.writeSerializable(Timestamp)
        // Nullable ints are written as a presence flag followed by the value
        if (DistanceFromStartInM != null) {
            parcel.writeInt(1)
            parcel.writeInt(DistanceFromStartInM!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(TimelineName)
        parcel.writeString(DeviceName)
        parcel.writeString(Caption)
        if (CountdownToS != null) {
            parcel.writeInt(1)
            parcel.writeInt(CountdownToS!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(DurationInS)
        // The Boolean is stored as an int, 1 or 0; any non-zero value reads back as true.
        parcel.writeInt(if (NoSeek) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ParticipantVideoClip> {
        /**
         * Positional arguments mirror the write order exactly, including each presence flag read
         * before its value.
         */
        override fun createFromParcel(parcel: Parcel): ParticipantVideoClip {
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

        override fun newArray(size: Int): Array<ParticipantVideoClip?> {
            return arrayOfNulls(size)
        }
    }
}
