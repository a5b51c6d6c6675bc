package com.dornevik.eventapp.api.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Items is never null and defaults to an empty list.
 */
data class EventNewsModel(
    val Title: String? = null,
    val Url: String? = null,
    val Items: List<EventNewsItem> = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Title)
        parcel.writeString(Url)

        // The count goes before the items so the reader knows how many to read.
        parcel.writeInt(Items.size)
        Items.forEach {
            // Items are written inline with no type marker, so they must be read back through
            // EventNewsItem.CREATOR.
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
                // The loop runs itemCount times, so a count of zero or less gives an empty list.
                val items = mutableListOf<EventNewsItem>()
                (itemCount downTo  1).forEach { _ ->
                    items.add(EventNewsItem.CREATOR.createFromParcel(parcel))
                }

                return EventNewsModel(
                        Title = title,
                        Url = url,
                        Items = items
                )
            }
        }
    }
}
