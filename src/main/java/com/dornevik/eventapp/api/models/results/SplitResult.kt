package com.dornevik.eventapp.api.models.results

import android.os.Parcel
import android.os.Parcelable

data class SplitResult(
    var LegId: Int = 0,
    var Name: String? = null,
    var DistanceInM: Int = 0,
    var TimeInS: Int = 0,
    var SpeedInKmH: Double = 0.0,
    var Pace: String? = null
) :  Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Parcel keeps no field names, so this order must stay in step with createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(LegId)
            writeString(Name)
            writeInt(DistanceInM)
            writeInt(TimeInS)
            writeDouble(SpeedInKmH)
            writeString(Pace)
        }
    }

    companion object CREATOR : Parcelable.Creator<SplitResult> {
        /**
         * The reads follow the write order: LegId, Name, DistanceInM, TimeInS, SpeedInKmH, Pace.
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
