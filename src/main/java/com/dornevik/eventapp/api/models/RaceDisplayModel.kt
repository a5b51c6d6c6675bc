package com.dornevik.eventapp.api.models

import android.graphics.Color
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary
import java.util.LinkedList

data class RaceDisplayModel(
        var raceId: Int,
        var timelines: ArrayList<PointOfInterestSummary>,
        var routeLine: Polyline? = null,
        var routeOutline: Polyline? = null,
        var hasBeenDrawn: Boolean = false,
        var allPoisForTrack: ArrayList<PointOfInterestSummary> = ArrayList(),
        var filteredPois: ArrayList<PointOfInterestSummary> = ArrayList(),
        var mDistanceMarkers: List<Marker> = ArrayList(),
        var raceColor: Int = 0,
        var colors: MutableList<Int> = LinkedList()
) {
    /**
     * Runs on every construction, including copy(); the six track colors are added only when
     * the list passed in is empty, so a supplied or copied list keeps its entries as they are.
     */
    init {
        // Track colors available
        if (colors.isEmpty()) {
            colors.add(Color.rgb(180, 140, 79))
            colors.add(Color.rgb(105, 233, 163))
            colors.add(Color.rgb(127, 220, 220))
            colors.add(Color.rgb(167, 187, 195))
            colors.add(Color.rgb(242, 111, 129))
            colors.add(Color.rgb(244, 199, 238))
        }
    }
}
