/*
 * Holds one photo record, with fields filled by Gson from the JSON keys in the annotations, and
 * flattens it into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must
 * handle the same fields in the same order. Each nullable number is preceded by an Int flag, 1
 * when present and 0 when null, because primitive Parcel writes cannot carry null. Strings are
 * written directly, and the timestamp goes through Java serialization.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

data class ParticipantPhoto(
	@SerializedName("DistanceFromStartInM") var distanceFromStartInM: Int = 0,
	@SerializedName("TimelineName") var timelineName: String? = null,
	@SerializedName("DeviceName") var deviceName: String? = null,
	@SerializedName("ThumbnailUrl") var thumbnailUrl: String? = null,
	@SerializedName("PhotoUrl") var photoUrl: String? = null,
	@SerializedName("Timestamp") var timestamp: Date? = null,
	@SerializedName("SizeInBytes") var sizeInBytes: Long? = null,
	@SerializedName("Width") var width: Int? = null,
	@SerializedName("Height") var height: Int? = null,
	@SerializedName("Latitude") var latitude: Double? = null,
	@SerializedName("Longitude") var longitude: Double? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The order of these writes is the parcel format, so any change here must be mirrored in
	 * createFromParcel.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(distanceFromStartInM)
		parcel.writeString(timelineName)
		parcel.writeString(deviceName)
		parcel.writeString(thumbnailUrl)
		parcel.writeString(photoUrl)
		parcel.writeSerializable(timestamp)
		// Example: sizeInBytes = 2048 writes Int 1 then Long 2048, while null writes only Int 0,
		// so the reader skips the Long.
		if (sizeInBytes != null) {
			parcel.writeInt(1)
			parcel.writeLong(sizeInBytes!!)
		} else {
			parcel.writeInt(0)
		}
		if (width != null) {
			parcel.writeInt(1)
			parcel.writeInt(width!!)
		} else {
			parcel.writeInt(0)
		}
		if (height != null) {
			parcel.writeInt(1)
			parcel.writeInt(height!!)
		} else {
			parcel.writeInt(0)
		}
		if (latitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(latitude!!)
		} else {
			parcel.writeInt(0)
		}
		if (longitude != null) {
			parcel.writeInt(1)
			parcel.writeDouble(longitude!!)
		} else {
			parcel.writeInt(0)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<ParticipantPhoto> {
			override fun createFromParcel(parcel: Parcel): ParticipantPhoto {
				// Kotlin evaluates these arguments left to right, which matches the write order;
				// any flag other than 0 counts as a present value.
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
