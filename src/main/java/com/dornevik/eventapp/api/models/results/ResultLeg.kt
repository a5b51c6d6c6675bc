/*
 * Holds one leg of a race result as read by Gson from keys such as "DistanceInM", and can travel
 * through an Android Parcel. It can also become a LiveLegSummary showing the leg as already
 * finished.
 */
package com.dornevik.eventapp.api.models.results

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import com.dornevik.eventapp.livetracking.models.LiveLegSummary
import com.dornevik.eventapp.livetracking.models.SportType

data class ResultLeg(
        @SerializedName("Id") var id: Int = 0,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("SportType") var sportType: SportType,
        @SerializedName("DistanceInM") var distanceInM: Int = 0,
        @SerializedName("DurationInS") var durationInS: Int = 0,
        @SerializedName("SpeedInKmH") var speedInKmH: Double = 0.0,
        @SerializedName("Pace") var pace: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeInt(id)
            writeString(name)
            // The enum is stored by its constant name, so renaming a SportType constant breaks
            // restoring parcels written before the rename.
            writeString(this@ResultLeg.sportType.name)
            writeInt(distanceInM)
            writeInt(durationInS)
            writeDouble(speedInKmH)
            writeString(pace)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResultLeg> {
        override fun createFromParcel(parcel: Parcel): ResultLeg {
            // Arguments are read in the exact order writeToParcel wrote them; adding a field means
            // changing both methods the same way.
            return ResultLeg(
                    parcel.readInt(),
                    parcel.readString(),
                    enumValueOf<SportType>(parcel.readString()!!),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<ResultLeg?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Marks the leg as complete (100 percent, passed) and copies only id, duration and distance;
     * name, sport type, speed and pace are not carried over.
     */
    fun toLiveLeg() : LiveLegSummary {
        return LiveLegSummary().apply {
            this.id = this@ResultLeg.id
            this.percentageCompleted = 100
            this.passed = true
            this.durationInS = this@ResultLeg.durationInS
            this.currentDistanceInM = this@ResultLeg.distanceInM
        }
    }
}
