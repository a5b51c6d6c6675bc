package com.dornevik.eventapp.livetracking.liveranking.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Any nested key absent from the JSON stays null.
 */
data class LiveRankingsSummary(
        @SerializedName("tid")
        val TimelineId: Int = 0,
        @SerializedName("o")
        val Overall: LiveRankSummary? = null,
        @SerializedName("g")
        val Gender: LiveRankSummary? = null,
        @SerializedName("c")
        val Category: LiveRankSummary? = null,
        @SerializedName("cust")
        val Custom: LiveRankSummary? = null
) :Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRankingsSummary> = Creator()
    }

    class Creator : Parcelable.Creator<LiveRankingsSummary> {
        // Each nested summary is preceded by a presence flag (1 = present, 0 = null)
        override fun createFromParcel(source: Parcel): LiveRankingsSummary = LiveRankingsSummary(
                source.readInt(),
                if (source.readInt() != 0) LiveRankSummary.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) LiveRankSummary.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) LiveRankSummary.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) LiveRankSummary.CREATOR.createFromParcel(source) else null
        )
        override fun newArray(size: Int): Array<LiveRankingsSummary?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * Write order must mirror createFromParcel exactly: TimelineId, then Overall, Gender,
     * Category, Custom, each behind its int flag. With only Overall set, the parcel holds tid, 1,
     * rank, total, 0, 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(TimelineId)
        // A null summary writes only the 0 flag and no longs, so the reader must check the flag
        // before reading further.
        if (Overall != null) { dest.writeInt(1); Overall.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (Gender != null) { dest.writeInt(1); Gender.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (Category != null) { dest.writeInt(1); Category.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (Custom != null) { dest.writeInt(1); Custom.writeToParcel(dest, 0) } else dest.writeInt(0)
    }

}
