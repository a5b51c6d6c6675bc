/*
 * Groups the rank summaries for one timeline id across overall, gender, category and custom
 * rankings, read by Gson from short JSON keys. Any of the four summaries may be null. The parcel
 * form therefore writes the timeline id, then, for each summary in a fixed order, an int flag
 * followed by that summary's two longs when it is present. createFromParcel reads everything back
 * in exactly that order, so adding or reordering a field means changing both methods together.
 */
package com.dornevik.eventapp.livetracking.liveranking.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LiveRankingsSummary(
        @SerializedName("tid")
        val timelineId: Int = 0,
        @SerializedName("o")
        val overall: LiveRankSummary? = null,
        @SerializedName("g")
        val gender: LiveRankSummary? = null,
        @SerializedName("c")
        val category: LiveRankSummary? = null,
        @SerializedName("cust")
        val custom: LiveRankSummary? = null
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
     * Example: with overall present and the other three null, the parcel holds the id, then 1, two
     * longs, 0, 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(timelineId)
        if (overall != null) { dest.writeInt(1); overall.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (gender != null) { dest.writeInt(1); gender.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (category != null) { dest.writeInt(1); category.writeToParcel(dest, 0) } else dest.writeInt(0)
        if (custom != null) { dest.writeInt(1); custom.writeToParcel(dest, 0) } else dest.writeInt(0)
    }

}
