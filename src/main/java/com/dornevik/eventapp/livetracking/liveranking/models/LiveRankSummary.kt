/*
 * Holds one rank and the total it is out of, read by Gson from the short JSON keys r and t, and
 * passed between Android components as a Parcelable. Creator reads the two longs back in the same
 * order that writeToParcel writes them.
 */
package com.dornevik.eventapp.livetracking.liveranking.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LiveRankSummary(
        @SerializedName("r")
        val rank: Long = 0,
        @SerializedName("t")
        val total: Long = 0
) : Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRankSummary> = Creator()
    }

    class Creator : Parcelable.Creator<LiveRankSummary> {
        override fun createFromParcel(source: Parcel): LiveRankSummary = LiveRankSummary(
                source.readLong(),
                source.readLong()
        )
        override fun newArray(size: Int): Array<LiveRankSummary?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    // Keep rank before total here, because createFromParcel reads the values in that order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            writeLong(rank)
            writeLong(total)
                }
            }
        }
