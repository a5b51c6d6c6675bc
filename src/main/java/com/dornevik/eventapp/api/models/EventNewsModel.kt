/*
 * Bundles a news feed's title, link and items for Gson and for Parcel transport. Items are written
 * inline after a count, each by EventNewsItem.writeToParcel. createFromParcel reads that count and
 * then calls EventNewsItem.CREATOR that many times, so each item read must consume exactly what
 * its write produced, or every later value shifts.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class EventNewsModel(
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Url") val url: String? = null,
    @SerializedName("Items") val items: List<EventNewsItem> = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)

        // The size prefix tells the reader how many item blocks follow; for example, 3 items write
        // 3 and then three blocks.
        parcel.writeInt(items.size)
        items.forEach {
            it.writeToParcel(parcel, 0)
        }

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventNewsModel> = object : Parcelable.Creator<EventNewsModel> {
            override fun newArray(size: Int): Array<EventNewsModel?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): EventNewsModel {

                val title = parcel.readString()
                val url = parcel.readString()
                // items
                val itemCount = parcel.readInt()
                // The downTo range only repeats itemCount times, and a count of 0 gives an empty
                // list.
                val items = mutableListOf<EventNewsItem>()
                (itemCount downTo  1).forEach { _ ->
                    items.add(EventNewsItem.CREATOR.createFromParcel(parcel))
                }

                return EventNewsModel(
                        title = title,
                        url = url,
                        items = items
                )
            }
        }
    }
}
