/*
 * Maps the type strings that notifications carry to enum constants. A null or unrecognised string
 * becomes General.
 */
package com.dornevik.eventapp.notifications.models

enum class NotificationType(private val value: String) {

    General("notification_received_global"),
    Geofence("geofence-enter"),
    LiveTracking("livetrackingupdate"),
    LivePhoto("livetrackingphoto");

    companion object {
        fun getEnum(value : String?) : NotificationType{
            if(value == null)
                return General

            // Matches against each constant's private value, not its name.
            return when(value){
                General.value -> General
                Geofence.value -> Geofence
                LiveTracking.value -> LiveTracking
                LivePhoto.value -> LivePhoto
                else -> General
            }
        }
    }
}
