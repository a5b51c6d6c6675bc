package com.dornevik.eventapp.livetracking.models.photovideo

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

data class ParticipantPhoto(
	var DistanceFromStartInM: Int = 0,
	var TimelineName: String? = null,
	var DeviceName: String? = null,
	var ThumbnailUrl: String? = null,
	var PhotoUrl: String? = null,
	var Timestamp: Date? = null,
	var SizeInBytes: Long? = null,
	var Width: Int? = null,
	var Height: Int? = null,
	var Latitude: Double? = null,
	var Longitude: Double? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Field order here is the wire format. createFromParcel reads the same fields in the same
	 * order, so any change must be made in both.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(DistanceFromStartInM)
		parcel.writeString(TimelineName)
		parcel.writeString(DeviceName)
		parcel.writeString(ThumbnailUrl)
		parcel.writeString(PhotoUrl)
		// A null Timestamp is allowed here, and the reader casts it back as Date?.
		parcel.writeSerializable(Timestamp)
		// Parcel has no null for primitives, so each nullable number first gets a 1/0 presence
		// flag. For example, Width = null writes only 0, and Width = 640 writes 1 then 640.
		if (SizeInBytes != null) {
			parcel.writeInt(1)
			parcel.writeLong(SizeInBytes!!)
		} else {
			parcel.writeInt(0)
		}
		if (Width != null) {
			parcel.writeInt(1)
			parcel.writeInt(Width!!)
		} else {
			parcel.writeInt(0)
		}
		if (Height != null) {
			parcel.writeInt(1)
			parcel.writeInt(Height!!)
		} else {
			parcel.writeInt(0)
		}
		if (Latitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(Latitude!!)
		} else {
			parcel.writeInt(0)
		}
		if (Longitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(Longitude!!)
		} else {
			parcel.writeInt(0)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<ParticipantPhoto> {
			override fun createFromParcel(parcel: Parcel): ParticipantPhoto {
				return ParticipantPhoto(
					parcel.readInt(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readSerializable() as Date?,
					if (parcel.readInt() != 0) parcel.readLong() else null,
					if (parcel.readInt() != 0) parcel.readInt() else null,
					if (parcel.readInt() != 0) parcel.readInt() else null,
					if (parcel.readInt() != 0) parcel.readDouble() else null,
					if (parcel.readInt() != 0) parcel.readDouble() else null
				)
			}

			override fun newArray(size: Int): Array<ParticipantPhoto?> {
				return arrayOfNulls(size)
			}
		}
	}
}
