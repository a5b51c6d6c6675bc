/*
 * Holds a push notification that Gson builds from JSON, where only EventId, Message and Type have
 * explicit key names. It is passed between Android components as a Parcelable. Nullable Int and
 * Long fields go into the parcel behind a 1/0 presence flag, the enum goes in by name, and the
 * Boolean goes in as an int. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.dornevik.eventapp.notifications.models

import com.google.gson.annotations.SerializedName

import android.os.Parcel
import android.os.Parcelable

data class Notification(@SerializedName("EventId") val eventId : Int?,
                        @SerializedName("Message") val message : String?,
                        @SerializedName("Type") val type : NotificationType,
                        val externalId : String?,
                        val linkUrl : String?,
                        val imgUrl : String?,
                        val time : Long?,
                        var showDialog : Boolean
) : Parcelable{
    fun isOld() : Boolean{
        // Throws when time is null. Example: a time stamp 600001 ms old is more than 1000*60*10 =
        // 600000, so the notification counts as old.
        val diff = System.currentTimeMillis() - time!!

        return diff > (1000 * 60 * 10) //older than 10 minutes
    }

    /**
     * Compares only eventId, message, type and externalId. Two notifications that differ only in
     * links, time or showDialog still match, unlike the generated equals.
     */
    fun sameAs(other: Notification) : Boolean{

        if(eventId != other.eventId)
            return false

        if(message != other.message)
            return false

        if(type != other.type)
            return false

        if(externalId != other.externalId)
            return false

        return true
    }

    /**
     * valueOf throws if the stored name matches no NotificationType constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if(it != 0) parcel.readInt() else null },
        parcel.readString(),
        NotificationType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if(it != 0) parcel.readLong() else null },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 1 followed by the value, or a lone 0 for null, which the constructor's let checks.
        eventId?.let{
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run{ parcel.writeInt(0)}

        parcel.writeString(message)
        parcel.writeString(type.name)
        parcel.writeString(externalId)
        parcel.writeString(linkUrl)
        parcel.writeString(imgUrl)
        time?.let{
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run{parcel.writeInt(0)}

        parcel.writeInt(if(showDialog) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Notification> {
        override fun createFromParcel(parcel: Parcel): Notification {
            return Notification(parcel)
        }

        override fun newArray(size: Int): Array<Notification?> {
            return arrayOfNulls(size)
        }
    }
}
