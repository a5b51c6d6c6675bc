package com.dornevik.eventapp.api.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * Parcelable is written by hand, so writeToParcel and createFromParcel must keep the same field
 * order and types.
 */
data class EventNewsItem(
    val Date: Date? = null,
    val DateForDisplay: String? = null,
    val TimeForDisplay: String? = null,
    val Title: String? = null,
    val Url: String? = null,
    val Summary: String? = null,
    val ImageUrl: String? = null,
    val Author: String? = null,
    val AuthorNickname: String? = null,
    val AuthorProfileImageUrl: String? = null,
    val LikeCount: Int = 0,
    val CommentCount: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeSerializable accepts a null Date, which reads back through the Date? cast.
        parcel.writeSerializable(Date)
        parcel.writeString(DateForDisplay)
        parcel.writeString(TimeForDisplay)
        parcel.writeString(Title)
        parcel.writeString(Url)
        parcel.writeString(Summary)
        parcel.writeString(ImageUrl)
        parcel.writeString(Author)
        parcel.writeString(AuthorNickname)
        parcel.writeString(AuthorProfileImageUrl)
        // Adding a field means adding it at the same position in createFromParcel, or later reads
        // shift.
        parcel.writeInt(LikeCount)
        parcel.writeInt(CommentCount)

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventNewsItem> = object : Parcelable.Creator<EventNewsItem> {
            override fun newArray(size: Int): Array<EventNewsItem?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): EventNewsItem {
                // Arguments follow constructor order, which matches the write order.
                return EventNewsItem(
                        parcel.readSerializable() as Date?, //Date
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }
        }
    }
}
