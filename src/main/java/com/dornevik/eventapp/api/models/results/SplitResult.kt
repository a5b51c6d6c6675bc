/*
 * Holds one split of a result, keyed to its leg by legId, as read by Gson from JSON and passed
 * between Android components through a Parcel. Unlike ResultLeg it has no enum field, so restoring
 * it needs no name lookup.
 */
package com.dornevik.eventapp.api.models.results

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class SplitResult(
    @SerializedName("LegId") var legId: Int = 0,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("DistanceInM") var distanceInM: Int = 0,
    @SerializedName("TimeInS") var timeInS: Int = 0,
    @SerializedName("SpeedInKmH") var speedInKmH: Double = 0.0,
    @SerializedName("Pace") var pace: String? = null
) :  Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(legId)
            writeString(name)
            writeInt(distanceInM)
            writeInt(timeInS)
            writeDouble(speedInKmH)
            writeString(pace)
        }
    }

    companion object CREATOR : Parcelable.Creator<SplitResult> {
        /**
         * Reads fields in the same order writeToParcel writes them: two ints and a string, then
         * two ints, a double and a string. Any mismatch would shift every later value.
         */
        override fun createFromParcel(parcel: Parcel): SplitResult {
            return SplitResult(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<SplitResult?> {
            return arrayOfNulls(size)
        }
    }
}
