package com.dornevik.eventapp.interfaces

import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary

/**
 * What MapCourseHelper tells the screen that shows its map: the points of interest of the race it
 * displays, a failure to load the races, and taps on markers and their info windows.
 */
interface MapHelperListener {

    fun setPois(pois: MutableList<PointOfInterestSummary>)

    /**
     * A string resource with the message; 0 hides the tour without a message.
     */
    fun displayError(stringResourceId: Int)

    fun onMarkerClicked(filteredPoi: PointOfInterestSummary)

    fun onInfoWindowClicked(pointOfInterestSummary: PointOfInterestSummary)
}
