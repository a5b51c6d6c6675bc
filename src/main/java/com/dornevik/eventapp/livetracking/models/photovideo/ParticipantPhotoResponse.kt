/*
 * Wraps a list of photos with an id and an availability status, and makes the whole response
 * Parcelable by passing each photo to ParticipantPhoto's own parcel format. The list is written as
 * a count followed by each photo, and the status is written as its constant name behind a presence
 * flag.
 */
package com.dornevik.eventapp.livetracking.models.photovideo

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class ParticipantPhotoResponse(
	@SerializedName("ExternalId") var externalId: String? = null,
	@SerializedName("Photos") var photos: List<ParticipantPhoto> = ArrayList(),
	@SerializedName("AvailabilityStatus") var availabilityStatus: PhotoVideoAvailability? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(externalId)
		// The reader needs the count to know how many photos to read before the availability flag.
		parcel.writeInt(photos.size)
		photos.forEach {
			it.writeToParcel(parcel, 0)
		}
		if (availabilityStatus != null) {
			parcel.writeInt(1)
			// The enum is stored by its constant name, so reading depends on valueOf finding that
			// same name.
			parcel.writeString(availabilityStatus!!.name)
		} else {
			parcel.writeInt(0)
		}
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<ParticipantPhotoResponse> {
			override fun createFromParcel(parcel: Parcel): ParticipantPhotoResponse {
				val externalId = parcel.readString()
				var photosSize = parcel.readInt()
				val photos = ArrayList<ParticipantPhoto>(photosSize)

				// Reads exactly the written count of photos, which leaves the parcel positioned at
				// the availability flag.
				while (photosSize != 0) {
					photos.add(ParticipantPhoto.CREATOR.createFromParcel(parcel))
					photosSize--
				}

				val photoVideoAvailability = if (parcel.readInt() != 0) PhotoVideoAvailability.valueOf(parcel.readString()!!) else null
				return ParticipantPhotoResponse(externalId, photos, photoVideoAvailability)
			}

			override fun newArray(size: Int): Array<ParticipantPhotoResponse?> {
				return arrayOfNulls(size)
			}
		}
	}
}
