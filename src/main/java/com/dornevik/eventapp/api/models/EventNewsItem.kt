/*
 * Carries one news entry that Gson fills from capitalized JSON keys and that Android can pass
 * between components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together. EventNewsModel also calls both directly to pack its items inline in its own parcel.
 */
package com.dornevik.eventapp.api.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class EventNewsItem(
    @SerializedName("Date") val date: Date? = null,
    @SerializedName("DateForDisplay") val dateForDisplay: String? = null,
    @SerializedName("TimeForDisplay") val timeForDisplay: String? = null,
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Url") val url: String? = null,
    @SerializedName("Summary") val summary: String? = null,
    @SerializedName("ImageUrl") val imageUrl: String? = null,
    @SerializedName("Author") val author: String? = null,
    @SerializedName("AuthorNickname") val authorNickname: String? = null,
    @SerializedName("AuthorProfileImageUrl") val authorProfileImageUrl: String? = null,
    @SerializedName("LikeCount") val likeCount: Int = 0,
    @SerializedName("CommentCount") val commentCount: Int = 0
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no date type, so the Date goes through Java serialization, and a null date
        // comes back as null.
        parcel.writeSerializable(date)
        parcel.writeString(dateForDisplay)
        parcel.writeString(timeForDisplay)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(summary)
        parcel.writeString(imageUrl)
        parcel.writeString(author)
        parcel.writeString(authorNickname)
        parcel.writeString(authorProfileImageUrl)
        // The counts are non-null Ints written as plain ints, and they stay 0 when Gson finds no
        // matching key.
        parcel.writeInt(likeCount)
        parcel.writeInt(commentCount)

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventNewsItem> = object : Parcelable.Creator<EventNewsItem> {
            override fun newArray(size: Int): Array<EventNewsItem?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): EventNewsItem {
                // Argument positions must follow the write order above: one serializable, then
                // nine strings, then two ints.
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
