/*
 * Shows live positions of tracked participants on a Google Map, drawing for each one a marker plus
 * a polyline that covers the uncertain stretch of the race course, keyed by the participant's
 * external id. Position responses arrive over EventBus while the fragment is started.
 * handlePositionUpdate narrows them to one chip code in display mode 2, then hands them to
 * updateMarkers, which moves existing items, creates new ones, shows or clears race courses and
 * prunes participants no longer tracked. The map arrives asynchronously in onResume and is
 * configured there. onPause removes every item and drops the map, so updates that come before the
 * next map is ready do nothing.
 */
package com.dornevik.eventapp.livetracking.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.util.component1
import androidx.core.util.component2
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.livetracking.events.ParticipantToDisplayEvent
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.maphelpers.MapCourseHelper
import nl.jalnedex.core.gis.CoordinateUtil
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.PermissionsManager
import nl.sybelix.common.util.StringUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class LiveTrackingMapFragment : MapViewBaseFragment() {

    /**
     * Maps a registration's externalId to its marker and accuracy polyline. Entries are added in
     * updateMarkers and removed by clearMap or when the participant is no longer tracked.
     */
    private val mapItemsHashMap = HashMap<String, Pair<Marker, Polyline>>()
    private var dotMarkerBitmap: Bitmap? = null

    private var mapCourseHelper: MapCourseHelper? = null
    private var map: GoogleMap? = null
    // 1 = all tracked participants, 2 = only the participant given by chipCode
    private var displayMode = 1
    /**
     * Shared template for new markers, built in configureMap only while an activity is attached.
     * updateMarkers force-unwraps it and calls title and position on this same instance for each
     * new marker.
     */
    private var baseMarkerOptions: MarkerOptions? = null
    /**
     * Read from the "CHIPCODE" argument in onViewCreated; any non-null value switches displayMode
     * to 2.
     */
    private var chipCode: String? = null

    /**
     * Walks the entries with an explicit iterator so each entry can be removed during the loop
     * without a ConcurrentModificationException.
     */
    private fun clearMap() {
        val iterator = mapItemsHashMap.iterator()

        while (iterator.hasNext()) {
            val (_, value) = iterator.next()
            value.first.remove()
            value.second.remove()
            iterator.remove()
        }

        // With the map null, updateMarkers returns at once until getMapAsync in onResume supplies
        // a map again.
        map = null
    }

    /**
     * Does nothing while map is null. Each call creates a fresh MapCourseHelper, so callers rely
     * on map being set first (onResume, or updateMarkers when the helper is missing).
     */
    private fun configureMap() {
        map?.let {
            it.uiSettings?.isMyLocationButtonEnabled = false
            // A 150dp bottom inset that stays in place until setMapPaddingBottom replaces it.
            it.setPadding(0, 0, 0, DpConverter.dpToPx(150))

            val mapViewParent = view?.findViewById<MapView>(R.id.liveTrackingMapView)
            mapCourseHelper = MapCourseHelper(mapViewParent, map, activity)
            mapCourseHelper?.tryEnableLocation(true)
            mapCourseHelper?.getDefaultRaceCourse(101, true, null)

            // Returning false leaves the click unconsumed, so the map's default marker handling
            // runs alongside the camera move.
            map?.setOnMarkerClickListener { marker ->
                if (displayMode == 1) {
                    map?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(marker.position.latitude, marker.position.longitude)))
                    marker.showInfoWindow()
                }
                false
            }

            // Reverse lookup: finds the externalId whose stored marker is the clicked one, then
            // posts the matching tracked participant's chip code and id. Nothing is posted in mode
            // 2 or when the marker is not in mapItemsHashMap.
            map?.setOnInfoWindowClickListener { marker ->
                if (displayMode == 1) {
                    var trackingExternalId: String? = null

                    for ((key, value) in mapItemsHashMap) {
                        if (marker == value.first) {
                            trackingExternalId = key
                        }
                    }

                    if (trackingExternalId != null) {
                        val currentlyTrackingList = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants
                        for (participant in currentlyTrackingList) {
                            if (participant.externalId == trackingExternalId) {
                                EventBus.getDefault().post(ParticipantToDisplayEvent(participant.chipcode, participant.externalId, null))
                                break
                            }
                        }
                    }
                }
            }

            if (activity != null) {
                val size = DpConverter.dpToPx(24)
                dotMarkerBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(dotMarkerBitmap!!)
                val vectorDrawable = ContextCompat.getDrawable(context!!, R.drawable.marker_dot)
                vectorDrawable?.setBounds(0, 0, dotMarkerBitmap!!.width, dotMarkerBitmap!!.height)
                vectorDrawable?.draw(canvas)

                // The bottom-centre anchor set here is replaced by a centre anchor on each marker
                // after its icon is set in updateMarkers.
                baseMarkerOptions = MarkerOptions().anchor(0.5f, 1.0f)
            }
        }
    }

    /**
     * Draws the part of the participant's race course between distance minus accuracy and distance
     * plus accuracy. For example, 1200 m with 50 m accuracy covers 1150–1250 m. If that path is
     * null or empty, an empty polyline with the same colour, width and z-index is added instead,
     * so a Polyline always exists to store and update later. Requires mapCourseHelper, map and
     * position.position to be non-null.
     */
    private fun createPolyLine(currentlyTrackedUser: Registration, position: LiveRacePosition): Polyline {
        return mapCourseHelper!!.getRaceCourseCoordinateList(currentlyTrackedUser.raceId, false)
                .let { coordinates ->
                    CoordinateUtil.pathBetweenDistances(coordinates, (position.position!!.distanceFromStartInM - position.position!!.accuracyInM).toDouble(), (position.position!!.distanceFromStartInM + position.position!!.accuracyInM).toDouble())
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { coordinateList ->
                                map!!.addPolyline(Polyline@ PolylineOptions()
                                        .addAll(CoordinateUtil.convertCoordinateToLatLng(coordinateList))
                                        .color(currentlyTrackedUser.styleColor)
                                        .width(DpConverter.dpToPx(5).toFloat())
                                        .zIndex(25f))

                            }
                            ?: run {
                                map!!.addPolyline(Polyline@ PolylineOptions()
                                        .color(currentlyTrackedUser.styleColor)
                                        .width(DpConverter.dpToPx(5).toFloat())
                                        .zIndex(25f))
                            }
                }
    }

    /**
     * True unless the state is FINISHED or DISQUALIFIED, so a null position or null state counts
     * as drawable. For a participant who is not drawable, an existing marker is left at its last
     * spot.
     */
    private fun shouldAddToMap(position: LiveRacePosition?): Boolean {
        return position?.position?.state != ParticipantSummary.State.FINISHED && position?.position?.state != ParticipantSummary.State.DISQUALIFIED
    }

    /**
     * Returns early without a map. Otherwise it lazily configures the helper, then processes each
     * position in order.
     */
    private fun updateMarkers(positions: List<LiveRacePosition>) {
        if (map == null) {
            Timber.d("map object is null!")
            return
        }
        if (mapCourseHelper == null) {
            configureMap()
        }

        for (position in positions) {
            position.position?.let {
                // A zero latitude or longitude is treated as having no fix. return@let skips only
                // this position and the loop continues.
                if (it.longitude == 0.0 || it.latitude == 0.0) {
                    return@let
                }

                val latLng = LatLng(it.latitude!!, it.longitude!!)

                // The registration must exist for every incoming chip code because it is
                // force-unwrapped.
                val currentlyTrackedUser = EventApp.getApp().liveTrackingManager.getRegistrationByChipcode(position.chipCode)
                val markerTriple = mapItemsHashMap[currentlyTrackedUser!!.externalId]

                if (shouldAddToMap(position)) {
                    // Existing entry: moves the marker and reshapes the polyline to the new
                    // accuracy window of the course.
                    markerTriple?.let { (marker, polyline) ->
                        marker.position = latLng

                        mapCourseHelper!!
                                .getRaceCourseCoordinateList(currentlyTrackedUser.raceId, false)
                                .let { coordinates ->

                                    CoordinateUtil.pathBetweenDistances(coordinates, (it.distanceFromStartInM - it.accuracyInM).toDouble(), (it.distanceFromStartInM + it.accuracyInM).toDouble())
                                            .let { coordinateList ->

                                                polyline.points = CoordinateUtil.convertCoordinateToLatLng(coordinateList)
                                            }
                                }
                    } ?: run {
                        // A new entry is only created while the fragment has a context. Otherwise
                        // the participant is drawn on a later update.
                        if (context != null) {
                            val markerBitmap = MarkerUtil.getBitmapFromLayout(context!!, currentlyTrackedUser)

                            val marker = map!!.addMarker(baseMarkerOptions!!
                                    .title(currentlyTrackedUser.displayName)
                                    .position(latLng)
                            )

                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
                            // Centres the custom layout bitmap on the position.
                            marker.setAnchor(.5f, .5f)

                            val polyLine = createPolyLine(currentlyTrackedUser, position)

                            mapItemsHashMap[currentlyTrackedUser.externalId!!] = Pair(marker, polyLine)
                        }
                    }
                }
            }
        }

        // Shows the course of every race that has at least one position in this batch and clears
        // the rest. In mode 2 each batch holds a single position, so only that participant's race
        // stays drawn.
        mapCourseHelper!!.racesForDisplay.values.forEach { raceModel ->
            if (positions.any { it.raceId == raceModel.raceId }) {
                mapCourseHelper?.displaySingleRace(raceModel.raceId, false)
            } else {
                mapCourseHelper?.clearDrawnRoute(raceModel.raceId)
            }
        }

        // Removes markers and polylines of participants the tracking manager no longer reports as
        // tracked, including ones absent from this batch.
        val mapIterator = mapItemsHashMap.iterator()
        while (mapIterator.hasNext()) {
            val (externalId, markerTriple) = mapIterator.next()
            if (!EventApp.getApp().liveTrackingManager.isBeingTracked(externalId)) {
                markerTriple.first.remove()
                markerTriple.second.remove()
                mapIterator.remove()
            }
        }
    }

    /**
     * In mode 2 with a null or empty chipCode, no positions are shown. Matching positions are sent
     * one per updateMarkers call.
     */
    @Subscribe
    fun handlePositionUpdate(getPositionResponse: GetPositionResponse) {
        if (displayMode == 2) {
            if (StringUtil.isNotNullOrEmpty(chipCode)) {
                val positionsForChipcode = getPositionResponse.LiveRacePositions.filter {
                    it.chipCode == chipCode
                }
                for (singlePos in positionsForChipcode) {
                    updateMarkers(mutableListOf(singlePos))
                }
            }
        } else {
            updateMarkers(getPositionResponse.LiveRacePositions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_tracking_detail_map_fragment, container, false);
    }

    /**
     * Items are cleared while the map is still referenced, before the helper is paused.
     */
    override fun onPause() {
        clearMap()

        mapCourseHelper?.onPause()

        super.onPause()
    }

    /**
     * The map is delivered asynchronously. configureMap runs once it arrives, and until then
     * updateMarkers ignores updates.
     */
    override fun onResume() {
        super.onResume()

        val mapViewParent = view?.findViewById<MapView>(R.id.liveTrackingMapView)
        mapViewParent?.getMapAsync { googleMap ->
            map = googleMap
            configureMap()
        }
    }

    /**
     * Registration is tied to onStart/onStop, so handlePositionUpdate only receives events while
     * the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-null chip code switches to single-participant mode. Marker and info-window clicks
        // are ignored in that mode.
        chipCode = arguments?.getString("CHIPCODE")
        chipCode?.let {
            displayMode = 2
        }

        // With GPS permission, the custom location button gets the my-location icon, tinted with
        // the primary colour when dynamic colours are on.
        if(PermissionsManager.hasGPSPermissions(context)) {
            requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)
                    ?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_my_location_white_24dp))

            if(DynamicColors.shouldBeColorful()) {
                requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation).setColorFilter(DynamicColorUtils.getPrimaryColor(context!!))
            }
        }

        requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)?.apply {
            // Centres on the user when location is enabled. Otherwise it resets the icon and asks
            // the helper to enable location again.
            setOnClickListener {
                if (mapCourseHelper != null && mapCourseHelper!!.isLocationEnabled) {
                    mapCourseHelper?.moveMapToCurrentLocation()
                }
                else {
                    requireView().findViewById<ImageView>(R.id.liveTrackingMapCustomLocation)
                            ?.setImageDrawable(ContextCompat.getDrawable(this@LiveTrackingMapFragment.context!!, R.drawable.ic_my_location_white_24dp))
                    mapCourseHelper?.tryEnableLocation(true)
                }
            }
        }
    }

    /**
     * Sets the bottom padding to the map view height minus the given height, floored at 0. For
     * example, an 1800 px view with height 1200 gives 600 px of padding. Zero heights and a
     * missing view are ignored.
     */
    fun setMapPaddingBottom(height: Int) {
        if (view?.findViewById<MapView>(R.id.liveTrackingMapView) == null || height == 0) {
            return
        }

        Timber.d("MapPadding: %s", height)

        val mapView = view?.findViewById<MapView>(R.id.liveTrackingMapView) ?: return
        map?.setPadding(0, 0, 0, (mapView.height - height).coerceAtLeast(0))
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
