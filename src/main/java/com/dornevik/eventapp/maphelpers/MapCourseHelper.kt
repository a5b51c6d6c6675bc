/*
 * Draws race courses, points of interest, start zones and distance markers on a Google map and
 * handles taps on the map and its markers. A caller first calls getDefaultRaceCourse, which loads
 * the races asynchronously, fills racesForDisplay and shows the first race that has a route
 * through displaySingleRace. displaySingleRace draws the route, re-colours all drawn routes, fits
 * the camera and then places that race's POI markers. The map listeners installed by
 * setMapListeners then re-place POIs on each zoom change and toggle distance markers around zoom
 * 14. Location permission results come back through onRequestPermissionsResult, which re-runs
 * tryEnableLocation with the last requested flag.
 */
package com.dornevik.eventapp.maphelpers

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.RaceDisplayModel
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppEditionEnum
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.interfaces.MapHelperListener
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary
import com.dornevik.eventapp.util.MapPoiUtil
import com.dornevik.eventapp.util.MapUtil
import java.util.Arrays
import nl.jalnedex.core.gis.Coordinate
import nl.jalnedex.core.gis.CoordinateUtil
import nl.jalnedex.core.gis.PolylineUtil
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.StringUtil
import timber.log.Timber

/**
 * Holds per-race drawing state in racesForDisplay and keeps the map overlays in step with it. The
 * map, view and activity are fixed at construction, and most drawing methods dereference map with
 * !!, so they expect a non-null map.
 */
class MapCourseHelper(
        private val mMapView: MapView?,
        private val map: GoogleMap?,
        private val mActivity: FragmentActivity?
) : ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Last value passed to tryEnableLocation, kept so it can be re-applied once the location
     * permission is granted.
     */
    private var enableLocation = false
    /**
     * Id of the race most recently matched in displaySingleRace; camera-idle refreshes and marker
     * clicks act on this race only.
     */
    private var mCurrentlyDisplayedTrack: Int = 0
    /**
     * Ids of races whose routes drawRoute has handled; addPoisToMap places no POIs for a race
     * missing from this list, and a map reset empties it.
     */
    private val mVisibleRaces = ArrayList<Int>()
    /**
     * Distance across the visible map region, recomputed on each zoom change and passed to
     * MapPoiUtil.showPoiByDistance; stays 0 until the first camera-idle event.
     */
    private var mDisplayedDistance: Float = 0.toFloat()
    private var eventRacesModel: EventRacesModel? = null
    /**
     * When null, tryAddStartAndFinishPois adds neither the start nor the finish POI.
     */
    private var mMarkersEnabledByFilterDictionary: HashMap<Int, Boolean>? = null
    private var mListener: MapHelperListener? = null
    /**
     * POI filter mode read by addPoisToMap; see the comment there for the meaning of the negative
     * values.
     */
    private var mPoiTypesToDisplay: Int? = null
    private var mShowDistanceIndicators: Boolean = false

    /**
     * A LinkedHashMap keeps races in insertion order, and setColors relies on that order to give
     * each drawn route its colour index.
     */
    val racesForDisplay: HashMap<Int, RaceDisplayModel> = LinkedHashMap()

    fun isRaceVisible(raceId: Int): Boolean {
        return mVisibleRaces.contains(raceId)
    }

    /**
     * Reports false when there is no map instead of throwing.
     */
    val isLocationEnabled: Boolean
        get() = map?.isMyLocationEnabled ?: false

    /**
     * Removes the markers, start-zone lines and start-zone markers of every race and nulls their
     * fields, so later passes neither remove them twice nor match stale markers on click.
     */
    private fun RemovePois() {
        for (race in racesForDisplay.values.filter { it.filteredPois != null && it.filteredPois.size > 0 }) {
            val pois = race.filteredPois
            for (poi in pois) {
                if (poi.marker != null) {
                    poi.marker!!.remove()
                    poi.marker = null
                }
                if (poi.startZone != null) {
                    poi.startZone!!.remove()
                    poi.startZone = null
                }
                if (poi.startZoneMarker != null) {
                    poi.startZoneMarker!!.remove()
                    poi.startZoneMarker = null
                }
            }
        }
    }

    /**
     * Markers with a remote icon URL go through the async Glide path and skip the timeline edition
     * check below; markers with a bundled icon use iconId directly.
     */
    private fun addPoiMarkerToMap(poiSummary: PointOfInterestSummary) {
        map?.let {
            if (StringUtil.isNotNullOrEmpty(poiSummary.markerIconUrl)) {
                addCustomIconMarkerToMap(poiSummary)
            } else {

                // Timeline POIs get a bundled-icon marker only in the Gold edition.
                if (poiSummary.type == EventRacesModel.TIMELINE) {
                    if (ConfigManager.eventConfigurationModel.configuration.appEdition != AppEditionEnum.AppEditionGold) {
                        return
                    }
                }


                poiSummary.marker = it.addMarker(MarkerOptions()
                        .position(LatLng(poiSummary.latitude, poiSummary.longitude))
                        .title(poiSummary.name)
                        .icon(BitmapDescriptorFactory.fromResource(poiSummary.iconId)))
            }
        }
    }

    /**
     * Loads the icon into a 36 dp square bitmap and adds the marker only when the bitmap arrives,
     * so poiSummary.marker stays null until the load completes.
     */
    private fun addCustomIconMarkerToMap(poiSummary: PointOfInterestSummary) {
        val options = RequestOptions().fitCenter().override(DpConverter.dpToPx(36), DpConverter.dpToPx(36))
        // On API 17 and later a destroyed activity is also rejected, because Glide refuses to
        // start a load for a destroyed activity; isDestroyed does not exist before that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity == null || mActivity.isDestroyed) {
                return
            }
            Glide.with(mActivity)
                    .asBitmap()
                    .load(poiSummary.markerIconUrl)
                    .apply(options)
                    .into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Anchored at its centre, unlike bundled-icon markers, which use the
                            // default bottom-centre anchor.
                            poiSummary.marker = map!!.addMarker(MarkerOptions()
                                    .position(LatLng(poiSummary.latitude, poiSummary.longitude))
                                    .anchor(.5f, .5f)
                                    .title(poiSummary.name)
                                    .icon(BitmapDescriptorFactory.fromBitmap(resource)))
                        }
                    })
        } else {
            if (mActivity == null) {
                return
            }
            Glide.with(mActivity)
                    .asBitmap()
                    .load(poiSummary.markerIconUrl)
                    .apply(options)
                    .into<SimpleTarget<Bitmap>>(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            poiSummary.marker = map!!.addMarker(MarkerOptions()
                                    .position(LatLng(poiSummary.latitude, poiSummary.longitude))
                                    .anchor(.5f, .5f)
                                    .title(poiSummary.name)
                                    .icon(BitmapDescriptorFactory.fromBitmap(resource)))
                        }
                    })
        }
    }

    /**
     * Rebuilds the POI overlays for one race; RemovePois runs first and clears every race's POIs,
     * so at most one race's POIs are on the map after each call.
     */
    private fun addPoisToMap(raceId: Int, resetFilter: Boolean) {
        RemovePois()

        val trackToDisplay = racesForDisplay[raceId]
        if (trackToDisplay != null) {
            // POIs are copied lazily from the loaded race summary the first time the race is
            // shown; eventRacesModel must be loaded by then.
            if (trackToDisplay.filteredPois.isNullOrEmpty() && trackToDisplay.allPoisForTrack.isNullOrEmpty()) {
                for (summary in eventRacesModel!!.Races) {
                    if (summary.Id == raceId) {
                        trackToDisplay.allPoisForTrack = summary.pointsOfInterest
                    }
                }
            }

            // The check comes after the lazy load so the POI data is filled in even for a race
            // whose route was not drawn.
            if (!this.isRaceVisible(raceId)) {
                return
            }

            // With resetFilter false, as on camera-idle refreshes, the current filtered list is
            // kept and only re-placed.
            if (resetFilter) {
                trackToDisplay.filteredPois = trackToDisplay.allPoisForTrack
            }

            // Runs before filtering so the start and finish POIs go through the same filter as the
            // rest.
            tryAddStartAndFinishPois(trackToDisplay)

            // -1 shows nothing, -2 and -3 filter by POI type, any other value filters by icon
            when (mPoiTypesToDisplay) {
                -1 -> return
                -2 -> {
                    // Mode -2 shows every type except timelines and arrows; LINE POIs become
                    // start-zone polylines, all others markers, and both are limited by the
                    // visible distance.
                    for (poiSummary in trackToDisplay.filteredPois) {
                        if (poiSummary.type != EventRacesModel.TIMELINE && poiSummary.type != EventRacesModel.ARROW) {
                            if (poiSummary.type != EventRacesModel.LINE) {
                                if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                    addPoiMarkerToMap(poiSummary)
                                }
                            } else {
                                if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                    drawStartZone(poiSummary)
                                }
                            }
                        }
                    }
                }
                -3 -> {
                    // Mode -3 shows only drinks, drinks-and-food, line, timeline and first-aid
                    // POIs, with the same LINE handling and distance limit as mode -2.
                    for (poiSummary in trackToDisplay.filteredPois) {
                        if (poiSummary.type == EventRacesModel.DRINKS || poiSummary.type == EventRacesModel.DRINKSANDFOOD
                                || poiSummary.type == EventRacesModel.LINE || poiSummary.type == EventRacesModel.TIMELINE
                                || poiSummary.type == EventRacesModel.FIRSTAID) {
                            if (poiSummary.type != EventRacesModel.LINE) {
                                if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                    addPoiMarkerToMap(poiSummary)
                                }
                            } else {
                                if (MapPoiUtil.showPoiByDistance(mDisplayedDistance, poiSummary)) {
                                    drawStartZone(poiSummary)
                                }
                            }
                        }
                    }
                }
                else -> {
                    for (poiSummary in trackToDisplay.filteredPois) {
                        // Keeps a POI whose iconId equals getIconId of the filter value, of 1 or
                        // of 2; if the filter is null the first test compares against null and
                        // fails, so only the 1 and 2 tests apply. No distance limit is applied in
                        // this mode.
                        if (poiSummary.iconId == mPoiTypesToDisplay?.let { type -> poiSummary.getIconId(type) } || poiSummary.iconId == poiSummary.getIconId(1) || poiSummary.iconId == poiSummary.getIconId(2)) {
                            addPoiMarkerToMap(poiSummary)
                        }
                    }
                }
            }
        }
    }

    /**
     * These timeline markers are not stored on any model, so RemovePois and clearDrawnRoute leave
     * them on the map and only map.clear() in displaySingleRace removes them.
     */
    private fun addTimeLineMarkersToMap(raceId: Int) {
        val raceToDisplay = racesForDisplay[raceId]
        if (raceToDisplay != null) {
            if (!raceToDisplay.timelines.isNullOrEmpty()) {
                // Reads the edition from ConfigManager.parentModel and adds markers only when it
                // is not Gold, while addPoiMarkerToMap reads eventConfigurationModel and requires
                // Gold for timeline POIs.
                if (ConfigManager.parentModel.configuration.appEdition != AppEditionEnum.AppEditionGold) {
                    for ((_, _, name, _, _, _, latitude, longitude) in raceToDisplay.timelines) {
                        map!!.addMarker(MarkerOptions()
                                .position(LatLng(latitude, longitude))
                                .title(name)
                                .icon(BitmapDescriptorFactory.fromResource(nl.sybelix.common.R.drawable.poi_marker_101)))
                    }
                }
            }
        }
    }

    /**
     * Replaces the race's route polylines, then recolours all drawn routes and refits the camera
     * to them.
     */
    private fun drawRoute(summary: EventRacesModel.EventRaceSummary) {
        val raceToDisplay = racesForDisplay[summary.Id]
        if (raceToDisplay != null) {
            if (raceToDisplay.routeLine != null) {
                raceToDisplay.routeLine!!.remove()
            }
            if (raceToDisplay.routeOutline != null) {
                raceToDisplay.routeOutline!!.remove()
            }

            // The race is marked visible before the path check, so its POIs can still be shown
            // when it has no route to draw.
            mVisibleRaces.add(summary.Id)

            // A race without a path shows a short notice unless it is flagged as secret, and
            // nothing is drawn.
            if (summary.tryGetPathEncoded() == null) {
                if (!summary.shouldKeepSecret()) {
                    Toast.makeText(mActivity, EventApp.getApp().context.getString(R.string.event_course_map_no_route_found), Toast.LENGTH_SHORT).show()
                }
                return
            }

            val encodedRacePath = summary.tryGetPathEncoded()!!
            val decodedRacePoly = PolylineUtil.decodePoly(encodedRacePath)
            val decodedRacePolyOptions = PolylineOptions()
            for (latLng in decodedRacePoly) {
                decodedRacePolyOptions.add(latLng)
            }

            // Set before setColors so this race counts towards the colour indexes.
            raceToDisplay.hasBeenDrawn = true
            setColors()

            // One options object with the same points serves both lines: a 7 dp outline at zIndex
            // 1 drawn first, then the 5 dp race-coloured line at zIndex 2 on top of it.
            raceToDisplay.routeOutline = map!!.addPolyline(decodedRacePolyOptions
                    .width(DpConverter.dpToPx(7).toFloat())
                    .color(EventApp.getApp().resources.getColor(nl.sybelix.common.R.color.app_transparant_white))
                    .zIndex(1f))

            raceToDisplay.routeLine = map.addPolyline(decodedRacePolyOptions
                    .width(DpConverter.dpToPx(5).toFloat())
                    .color(raceToDisplay.raceColor)
                    .zIndex(2f))

            setCameraToDrawnRoutes()
        }
    }

    /**
     * Draws a LINE POI as a 7 dp polyline in its own colour and stores it in startZone, where
     * RemovePois and showStartZoneMarker find it; Color.parseColor throws IllegalArgumentException
     * for a colour string it cannot parse.
     */
    private fun drawStartZone(poiSummary: PointOfInterestSummary?) {
        if (poiSummary != null && poiSummary.polylineEncoded != null && poiSummary.colorHex != null) {
            val decodedRacePoly = PolylineUtil.decodePoly(poiSummary.polylineEncoded!!)
            val decodedRacePolyOptions = PolylineOptions()
            decodedRacePolyOptions.color(Color.parseColor(poiSummary.colorHex))
            for (latLng in decodedRacePoly) {
                decodedRacePolyOptions.add(latLng)
            }
            poiSummary.startZone = map!!.addPolyline(decodedRacePolyOptions.width(DpConverter.dpToPx(7).toFloat()))
        }
    }

    /**
     * Fits the camera to every drawn route line, e.g. two routes of 40 and 60 points give 100
     * points and a fit with 30 px padding; with 5 or fewer points in all it centres on the event's
     * configured location at zoom 15.
     */
    private fun setCameraToDrawnRoutes() {
        val boundsBuilder = LatLngBounds.Builder()
        var totalPoints = 0
        for (race in racesForDisplay.values.filter { it.routeLine != null && it.hasBeenDrawn }) {
            val line = race.routeLine
            totalPoints += line!!.points.size
            for (latlng in line.points) {
                boundsBuilder.include(latlng)
            }
        }
        // A view that has not been laid out yet reports 0, and the fallback below then sizes the
        // fit to the whole screen.
        val width = mMapView?.width ?: 0
        val height = mMapView?.height ?: 0
        // LatLngBounds.Builder.build throws when no point was included, e.g. with no drawn routes;
        // the catch logs that and leaves the camera where it is.
        try {
            if (map != null) {
                if (height != 0 && width != 0) {
                    if (totalPoints > 5) {
                        MapUtil.tryMoveCameraToBounds(map, boundsBuilder.build(), width, height, 30)
                    } else {
                        MapUtil.tryMoveCamera(mMapView, LatLng(ConfigManager.eventConfigurationModel.configuration.latitude, ConfigManager.eventConfigurationModel.configuration.longitude), 15, false)
                    }
                } else {
                    MapUtil.tryMoveCameraToBounds(map,
                            boundsBuilder.build(),
                            EventApp.getApp().resources.displayMetrics.widthPixels,
                            EventApp.getApp().resources.displayMetrics.heightPixels,
                            30)
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }

    }

    /**
     * Gives drawn races colours by their position among drawn races, wrapping after five: the
     * third drawn race gets colors[2] and the sixth gets colors[0]. Races that are not drawn are
     * skipped and do not use up an index.
     */
    private fun setColors() {
        val racesWithDrawnRoutes = racesForDisplay.values.filter { it.hasBeenDrawn }
        for ((i, race) in racesWithDrawnRoutes.withIndex()) {
            race.raceColor = race.colors[i % 5]
        }
    }

    /**
     * Finds the start-zone point nearest the tap across every race's drawn LINE POIs, then places
     * a marker at the middle of that start-zone line.
     */
    private fun showStartZoneMarker(latLng: LatLng) {
        // Starts far above the final cut-off of 65, so any real start-zone point can become the
        // first candidate.
        var shortestDistance = 50000f
        var closestPoint: LatLng? = null
        var startZoneMarkerTitle: PointOfInterestSummary? = null
        for (raceDisplayModel in racesForDisplay.values) {
            for (pointOfInterestSummary in raceDisplayModel.filteredPois) {
                if (pointOfInterestSummary.type == EventRacesModel.LINE && pointOfInterestSummary.startZone != null) {
                    for (latLng1 in pointOfInterestSummary.startZone!!.points) {
                        val distance = PolylineUtil.distance(latLng, latLng1)
                        if (distance < shortestDistance) {
                            // the marker goes in the middle of the start zone line
                            if (pointOfInterestSummary.startZone!!.points.size % 2 == 0) {
                                // With an even count the middle lies between two points, e.g. 4
                                // points gives indexes 1 and 2 and a spot half the distance
                                // between them along that segment; an odd count such as 5 takes
                                // the point at index 2.
                                val leftPoint = pointOfInterestSummary.startZone!!.points[pointOfInterestSummary.startZone!!.points.size / 2 - 1]
                                val rightPoint = pointOfInterestSummary.startZone!!.points[pointOfInterestSummary.startZone!!.points.size / 2]
                                val middleOfStartDistance = PolylineUtil.distance(leftPoint, rightPoint) / 2
                                val coordinate = CoordinateUtil.coordinateAtDistance(Arrays.asList(Coordinate(leftPoint.latitude, leftPoint.longitude), Coordinate(rightPoint.latitude, rightPoint.longitude)), middleOfStartDistance.toDouble())
                                closestPoint = LatLng(coordinate!!.Latitude, coordinate.Longitude)
                            } else {
                                closestPoint = pointOfInterestSummary.startZone!!.points[pointOfInterestSummary.startZone!!.points.size / 2]
                            }

                            shortestDistance = distance
                            startZoneMarkerTitle = pointOfInterestSummary
                        }
                    }
                }
            }
        }
        // Nothing happens unless the nearest point is closer than 65 in the units of
        // PolylineUtil.distance.
        if (startZoneMarkerTitle != null && closestPoint != null && shortestDistance < 65) {
            // The POI's previous start-zone marker is removed first, so repeated taps near the
            // same zone leave only one marker.
            startZoneMarkerTitle.startZoneMarker?.remove()
            startZoneMarkerTitle.startZoneMarker = map!!.addMarker(MarkerOptions()
                    .position(closestPoint)
                    .title(startZoneMarkerTitle.name)
                    .icon(BitmapDescriptorFactory.fromResource(nl.sybelix.common.R.drawable.poi_marker_27)))
            startZoneMarkerTitle.startZoneMarker!!.showInfoWindow()
            map.animateCamera(CameraUpdateFactory.newLatLng(closestPoint))
        }
    }

    // keys 1 and 2 of the filter dictionary enable the start and finish markers
    private fun tryAddStartAndFinishPois(trackToDisplay: RaceDisplayModel) {
        // With no POIs the start and finish are appended in that order when their flags allow, and
        // the method returns.
        if (trackToDisplay.filteredPois.size == 0) {
            val startPoi = MapPoiUtil.createStartPoi(EventApp.getApp(), eventRacesModel, trackToDisplay)
            val finishPoi = MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, trackToDisplay)
            if (startPoi != null && mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![1] != null) {
                if (mMarkersEnabledByFilterDictionary!![1]!!) {
                    trackToDisplay.filteredPois.add(startPoi)
                }
            }
            if (finishPoi != null && mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![2] != null) {
                if (mMarkersEnabledByFilterDictionary!![2]!!) {
                    val finishPoi = MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, trackToDisplay)

                    if (finishPoi != null) {
                        trackToDisplay.filteredPois.add(finishPoi)
                    }
                }
            }

            return
        }
        // Otherwise the list's ends are checked: a start POI is inserted at index 0 unless the
        // first entry is already START, and a finish POI appended unless the last entry is already
        // FINISH. finishPoi is read before the insert, which leaves the last entry unchanged.
        val startPoi = trackToDisplay.filteredPois[0]
        val finishPoi = trackToDisplay.filteredPois[trackToDisplay.filteredPois.size - 1]
        if (startPoi.type != EventRacesModel.START) {
            val addStartPoi = MapPoiUtil.createStartPoi(EventApp.getApp(), eventRacesModel, trackToDisplay)

            if (addStartPoi != null && mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![1] != null) {
                if (mMarkersEnabledByFilterDictionary!![1]!!) {
                    trackToDisplay.filteredPois.add(0, addStartPoi)
                }
            }
        }
        if (finishPoi.type != EventRacesModel.FINISH) {
            val addFinishPoi = MapPoiUtil.createFinishPoi(EventApp.getApp(), eventRacesModel, trackToDisplay)
            if (addFinishPoi != null && mMarkersEnabledByFilterDictionary != null && mMarkersEnabledByFilterDictionary!![2] != null) {
                if (mMarkersEnabledByFilterDictionary!![2]!!) {
                    trackToDisplay.filteredPois.add(addFinishPoi)
                }
            }
        }
    }

    /**
     * hasBeenDrawn is reset, so setColors skips this race and the next displaySingleRace for it
     * draws its route again. POI markers are removed from the map while the marker fields keep
     * their references.
     */
    fun clearDrawnRoute(raceId: Int) {
        for (race in racesForDisplay.values) {
            if (race.raceId == raceId) {
                race.hasBeenDrawn = false
                if (race.routeLine != null) {
                    race.routeLine!!.remove()
                }
                if (race.routeOutline != null) {
                    race.routeOutline!!.remove()
                }
                for (marker in race.mDistanceMarkers!!) {
                    marker.remove()
                }
                for (poi in race.filteredPois) {
                    if (poi.marker != null) {
                        poi.marker!!.remove()
                    }
                }
            }
        }
    }

    /**
     * Shows one race, optionally first wiping all overlays and visibility state; without a reset,
     * previously drawn races stay on the map alongside it.
     */
    fun displaySingleRace(raceId: Int, resetMap: Boolean) {
        if (resetMap) {
            RemovePois()
            mVisibleRaces.clear()
            for (race in racesForDisplay.values) {
                race.hasBeenDrawn = false
            }
            // map.clear() removes every overlay, including timeline markers and distance markers
            // that are not tracked on the models.
            map!!.clear()
        }

        // Distance markers are added only when the camera is already zoomed past 14; otherwise the
        // camera-idle listener adds them after zooming in.
        if (mShowDistanceIndicators) {
            if (map!!.cameraPosition.zoom > 14) {
                DistanceMarkersUtil.addDistanceMarkers(map, raceId, racesForDisplay[raceId])
            }
        }

        // Without loaded races only the reset and distance-marker steps above take effect.
        if (eventRacesModel == null) {
            return
        }

        for (summary in eventRacesModel!!.Races) {
            if (summary.Id == raceId) {
                mCurrentlyDisplayedTrack = raceId
                // Races not seen in the last load get a display model on demand so the drawing
                // steps below have one.
                if (!racesForDisplay.containsKey(raceId)) {
                    racesForDisplay[summary.Id] = RaceDisplayModel(summary.Id, summary.timelines)
                }
                val currentRaceToBeDrawn = racesForDisplay[raceId]

                // drawRoute also sets hasBeenDrawn, but only when the race has a path; setting it
                // here as well keeps a race without a path from being attempted again.
                if (!currentRaceToBeDrawn!!.hasBeenDrawn) {
                    drawRoute(summary)
                    currentRaceToBeDrawn.hasBeenDrawn = true
                }
                if (mListener != null) {
                    // The listener receives the race's full POI list, before any filtering.
                    mListener!!.setPois(summary.pointsOfInterest)
                }

                addPoisToMap(summary.Id, true)
                addTimeLineMarkersToMap(summary.Id)
            }
        }
    }

    /**
     * With rawPathOnly the stored PathEncoded is decoded; otherwise the result of
     * tryGetPathEncoded is. Returns null when the race is unknown, races are not loaded or there
     * is no path.
     */
    fun getRaceCourseCoordinateList(raceId: Int, rawPathOnly: Boolean): List<Coordinate>? {
        val findCourse = eventRacesModel?.Races?.firstOrNull { c -> c.Id == raceId }
        val encoded = if (rawPathOnly) findCourse?.PathEncoded else findCourse?.tryGetPathEncoded()
        if (encoded != null) {
            val courseRoute = PolylineUtil.decodePoly(encoded)
            return CoordinateUtil.convertLatLngToCoordinate(courseRoute)
        }
        return null
    }

    /**
     * Stores the filter settings used by addPoisToMap and the distance-marker check, then loads
     * the races asynchronously.
     */
    fun getDefaultRaceCourse(poiTypesToDisplay: Int?, showDistanceIndicators: Boolean, onRetrievedRacesCallback: ((model: EventRacesModel) -> Unit)?) {
        mPoiTypesToDisplay = poiTypesToDisplay
        mShowDistanceIndicators = showDistanceIndicators

        EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
            override fun onError() {
                // With no activity the load result is ignored and nothing is reported.
                if (mActivity == null) {
                    return
                }

                if (mListener != null) {
                    mListener!!.displayError(R.string.dialog_shared_network_error_message)
                }
            }

            override fun onSuccess(eventRaces: EventRacesModel) {
                if (mActivity == null) {
                    return
                }

                eventRacesModel = eventRaces

                // Each loaded race gets a new display model, replacing any previous model and its
                // drawing state for the same id.
                for (racesModel in eventRaces.Races) {
                    racesForDisplay[racesModel.Id] = RaceDisplayModel(racesModel.Id, racesModel.timelines)
                }

                // The callback sees the races before the first race with a route is displayed; if
                // no race has a path nothing is drawn, but no error is shown either.
                if (eventRaces.Races.isNotEmpty()) {
                    onRetrievedRacesCallback?.invoke(eventRaces)
                    val raceIdWithFirstRoute = eventRaces.Races.filter { c -> c.PathEncoded != null }.firstOrNull()?.Id
                    if (raceIdWithFirstRoute != null) {
                        displaySingleRace(raceIdWithFirstRoute, false)
                    }
                    return
                }
                if (mListener != null) {
                    mListener!!.displayError(R.string.event_course_map_no_route_found)
                }
            }
        })
    }

    fun moveMapToCurrentLocation() {
        // myLocation is null while the location layer is off or no fix is available, and then the
        // camera stays put.
        val myLocation = map?.myLocation
        if (myLocation != null) {
            map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(myLocation.latitude, myLocation.longitude)))
        }
    }

    /**
     * Turns the location layer off; a SecurityException from a missing location permission is
     * logged rather than thrown.
     */
    fun onPause() {
        try {
            map!!.isMyLocationEnabled = false
        } catch (ex: SecurityException) {
            Timber.e(ex)
        }

    }

    /**
     * Only the first grant result is checked; on a grant the flag stored by the last
     * tryEnableLocation call is applied again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PermissionsManager.PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                tryEnableLocation(enableLocation)
            } else {
                Timber.d("Permission for accessing the location denied")
            }
        }
    }

    fun setListener(listener: MapHelperListener) {
        mListener = listener
    }

    /**
     * Installs the four map listeners; each setter replaces the map's previous listener, so
     * calling this again also resets the camera-idle listener's own state.
     */
    fun setMapListeners() {
        map!!.let {
            it.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                // Listener-local state: whether distance markers are shown, and the zoom at which
                // POIs were last re-placed.
                private var distanceMarkersDisplayed: Boolean = false
                private var mLastZoomlevel: Float = 0.toFloat()

                override fun onCameraIdle() {
                    // Crossing above zoom 14 adds distance markers for every race once; dropping
                    // to 14 or below removes them from drawn races and empties their lists so the
                    // next zoom-in adds them again.
                    if (map!!.cameraPosition.zoom > 14) {
                        if (!distanceMarkersDisplayed) {
                            for (raceDisplay in racesForDisplay.values) {
                                DistanceMarkersUtil.addDistanceMarkers(map, raceDisplay.raceId, racesForDisplay[raceDisplay.raceId])
                            }
                            distanceMarkersDisplayed = true
                        }
                    } else {
                        for (raceDisplay in racesForDisplay.values) {
                            if (raceDisplay.mDistanceMarkers != null && raceDisplay.hasBeenDrawn) {
                                for (marker in raceDisplay.mDistanceMarkers!!) {
                                    marker.remove()
                                }
                                raceDisplay.mDistanceMarkers = ArrayList()
                                distanceMarkersDisplayed = false
                            }
                        }
                    }


                    // mLastZoomlevel starts at 0, so the first idle event always recomputes the
                    // visible distance and re-places the current race's POIs. Pans that keep the
                    // zoom do not.
                    if (mLastZoomlevel != map!!.cameraPosition.zoom) {
                        mLastZoomlevel = map.cameraPosition.zoom
                        val projection = map.projection
                        val latLngBounds = projection.visibleRegion.latLngBounds
                        mDisplayedDistance = MapUtil.getMeasuredDistance(latLngBounds)
                        // resetFilter is false so the current filtered list, including added start
                        // and finish POIs, is kept.
                        addPoisToMap(mCurrentlyDisplayedTrack, false)
                    }
                }
            })

            it.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                // Only POIs of the currently displayed race are matched. Returning true consumes
                // the click so the map skips its default centring and info window; returning false
                // keeps that default.
                override fun onMarkerClick(marker: Marker): Boolean {
                    for (raceDisplayModel in racesForDisplay.values) {
                        if (raceDisplayModel.raceId == mCurrentlyDisplayedTrack) {
                            for (pointOfInterestSummary in raceDisplayModel.filteredPois) {
                                if (pointOfInterestSummary.marker != null && pointOfInterestSummary.marker == marker) {
                                    if (mListener != null) {
                                        mListener!!.onMarkerClicked(pointOfInterestSummary)
                                    }
                                    return true
                                }
                            }
                        }
                    }
                    return false
                }
            })

            it.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
                // All races are searched without stopping at the first match, so a marker held by
                // POIs of several races notifies the listener once per match.
                override fun onInfoWindowClick(marker: Marker) {
                    for (raceDisplayModel in racesForDisplay.values) {
                        for (pointOfInterestSummary in raceDisplayModel.filteredPois) {
                            if (marker == pointOfInterestSummary.marker) {
                                if (mListener != null) {
                                    mListener!!.onInfoWindowClicked(pointOfInterestSummary)
                                }
                            }
                        }
                    }
                }
            })

            it.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng) {
                    showStartZoneMarker(latLng)
                }
            })
        }
    }

    /**
     * Searches every race for the first POI with the id; the camera moves to it even when it has
     * no marker on the map, and the search stops there.
     */
    fun showMapPin(poiId: Int) {
        for (raceDisplayModel in racesForDisplay.values) {
            for (pointOfInterestSummary in raceDisplayModel.filteredPois) {
                if (pointOfInterestSummary.id == poiId) {
                    if (pointOfInterestSummary.marker != null) {
                        pointOfInterestSummary.marker?.showInfoWindow()
                    }
                    map!!.animateCamera(CameraUpdateFactory.newLatLng(LatLng(pointOfInterestSummary.latitude, pointOfInterestSummary.longitude)))
                    return
                }
            }
        }
    }

    /**
     * Permission is checked just before use, so the MissingPermission lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    fun tryEnableLocation(enableLocation: Boolean) {
        // Stored before the permission check so onRequestPermissionsResult can re-apply it after
        // the user's answer.
        this.enableLocation = enableLocation
        if (map != null) {
            if (!PermissionsManager.hasGPSPermissions(EventApp.getApp().context)) {
                PermissionsManager.requestGPSPermissions(mActivity)
            } else {
                try {
                    map.isMyLocationEnabled = enableLocation
                } catch (ex: Exception) {
                    Timber.e(ex)
                }

                // Listeners are installed even if enabling the location layer threw, since that
                // exception is only logged.
                setMapListeners()
            }
        }
    }

    companion object
}
