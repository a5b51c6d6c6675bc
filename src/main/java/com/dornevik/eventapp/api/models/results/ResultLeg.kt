package com.dornevik.eventapp.api.models.results

import android.os.Parcel
import android.os.Parcelable
import com.dornevik.eventapp.livetracking.models.LiveLegSummary
import com.dornevik.eventapp.livetracking.models.SportType

data class ResultLeg(
        var Id: Int = 0,
        var Name: String? = null,
        var SportType: SportType,
        var DistanceInM: Int = 0,
        var DurationInS: Int = 0,
        var SpeedInKmH: Double = 0.0,
        var Pace: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Parcel keeps no field names, so this write order must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeInt(Id)
            writeString(Name)
            // SportType travels as its enum name. enumValueOf on read throws if the name matches
            // no constant, so renaming a constant breaks unparcelling.
            writeString(this@ResultLeg.SportType.name)
            writeInt(DistanceInM)
            writeInt(DurationInS)
            writeDouble(SpeedInKmH)
            writeString(Pace)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResultLeg> {
        override fun createFromParcel(parcel: Parcel): ResultLeg {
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
     * A result leg is treated as finished: it always maps to 100 percent completed and passed.
     */
    fun toLiveLeg() : LiveLegSummary {
        return LiveLegSummary().apply {
            this.id = this@ResultLeg.Id
            this.percentageCompleted = 100
            this.passed = true
            this.durationInS = this@ResultLeg.DurationInS
            this.currentDistanceInM = this@ResultLeg.DistanceInM
        }
    }
}
