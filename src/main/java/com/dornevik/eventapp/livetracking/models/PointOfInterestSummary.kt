package com.dornevik.eventapp.livetracking.models

import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import nl.sybelix.common.R

/**
 * A point of interest or timeline of a race course. type is one of the
 * EventRacesModel.PointOfInterestType values and importance one of its IMPORTANCE_ values. The map
 * objects drawn for it are kept here but neither serialized nor parcelled.
 */
data class PointOfInterestSummary(
        @SerializedName("Id") var id: Int = 0,
        @SerializedName("Type") var type: Int = 0,
        @SerializedName("Name") var name: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("ImageUrl") var imageUrl: String? = null,
        @SerializedName("MarkerIconUrl") var markerIconUrl: String? = null,
        @SerializedName("Latitude") var latitude: Double = 0.0,
        @SerializedName("Longitude") var longitude: Double = 0.0,
        @SerializedName("Importance") var importance: Int = 0,
        @SerializedName("IncludeInTour") var includeInTour: Boolean = false,
        @SerializedName("DistanceFromStartInM") var distanceFromStartInM: Int = 0,
        @SerializedName("PolylineEncoded") var polylineEncoded: String? = null,
        @SerializedName("ColorHex") var colorHex: String? = null
) : Serializable {

    @Transient var marker: Marker? = null
    @Transient var startZone: Polyline? = null
    @Transient var startZoneMarker: Marker? = null

    val iconId: Int
        get() = getIconId(type)

    /**
     * The marker drawable of a POI type, poi_marker_<type>; a type without one gets the info
     * marker (27).
     */
    fun getIconId(type: Int): Int = try {
        R.drawable::class.java.getField("poi_marker_$type").getInt(null)
    } catch (e: NoSuchFieldException) {
        R.drawable.poi_marker_27
    }
}
