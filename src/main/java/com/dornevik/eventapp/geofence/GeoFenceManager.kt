/*
 * Turns the geofence summaries of an event configuration, plus those of visited sub-events, into
 * Play Services geofences and registers them with the geofencing client. setupGeoFences drives the
 * flow. It checks the configuration and location permission, refills the shared summary list and
 * sorts it by distance from the last known location when one is found. It then filters the list by
 * enabled window in generateGeofencesList and hands the result to registerGeoFences. Each fence it
 * builds is also recorded through GeoFenceSettingsManager, so that GeofenceBroadcastReceiver can
 * map a triggered request id back to its event when the single cached PendingIntent delivers a
 * transition.
 */
package com.dornevik.eventapp.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location

import com.crashlytics.android.Crashlytics
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.config.models.EventGeofenceSummary
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import com.dornevik.eventapp.util.LocationUtil

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.PermissionsManager

import org.joda.time.DateTime

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import timber.log.Timber

/**
 * Process-wide singleton. Every setupGeoFences call rebuilds geofenceSummaryList from the current
 * configuration before appending to it.
 */
object GeoFenceManager {

    /**
     * Built lazily by geofencePendingIntent and reused for every registration, so all fences
     * deliver to the same broadcast.
     */
    private var pendingIntent: PendingIntent? = null
    /**
     * Shared working list, cleared and refilled by each setupGeoFences call; the sort and the
     * filter read it in place, and the sort reorders it.
     */
    private val geofenceSummaryList: MutableList<EventGeofenceSummary> = mutableListOf()
    /**
     * Used only for the distance in the debug log; when no location is found it keeps the value
     * from an earlier call.
     */
    private var debugLocation: Location? = null

    private fun addToGeofenceSummaryList(eventId: Int, geofenceList: List<EventGeofenceSummary>) {
        // Stamps the owning event id onto each summary object itself, so the settings record
        // written later carries the right event.
        geofenceList.forEach { it.eventId = eventId }
        geofenceSummaryList.addAll(geofenceList)
    }

    private fun createGeofencingRequest(geofenceList: ArrayList<Geofence>): GeofencingRequest {
        val builder = GeofencingRequest.Builder()
        // With ENTER and DWELL initial triggers, a device already inside a fence at registration
        // gets a transition right away instead of only on the next crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL)
        builder.addGeofences(geofenceList)
        return builder.build()
    }

    private fun generateGeofencesList(context: Context, summaryList: List<EventGeofenceSummary>): ArrayList<Geofence> {
        val geofenceModels = ArrayList<Geofence>()
        if (summaryList.isNotEmpty()) {

            val activeGeofenceSummaries = ArrayList<EventGeofenceSummary>()
            // Keeps only summaries whose enabled window covers the current time, as decided by
            // shouldActivateGeoFence.
            for (geofenceSummary in summaryList) {
                if (shouldActivateGeoFence(context, geofenceSummary)) {
                    activeGeofenceSummaries.add(geofenceSummary)
                }
            }

            for (geofence in activeGeofenceSummaries) {
                // A fence with an end date expires after the milliseconds left until it:
                // EnabledTill two days ahead gives about 172,800,000 ms, logged as 2 days. Without
                // an end date the fence never expires.
                val expirationDuration = geofence.EnabledTill?.let { getExpirationDuration(it) } ?: Geofence.NEVER_EXPIRE
                Timber.d("Creating model for geoFence with id %s, expiring in %s days", geofence.Id, TimeUnit.MILLISECONDS.toDays(expirationDuration))

                // Recorded before the fence is built or registered, so the receiver's lookup by
                // request id can find it.
                GeoFenceSettingsManager.addActiveGeoFence(context, geofence.eventId, geofence.Id)

                AnalyticsWrapper.sendGeofenceEvent(context, "geofence_registered")

                // The request id is the summary Id, which the receiver matches against the stored
                // settings. DWELL fires after 5000 ms inside the circle.
                val geofenceModel = Geofence.Builder()
                        .setRequestId(geofence.Id)
                        .setCircularRegion(geofence.Latitude, geofence.Longitude, geofence.RadiusInM)
                        .setExpirationDuration(expirationDuration)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_DWELL)
                        .setLoiteringDelay(5000).build()

                geofenceModels.add(geofenceModel)
            }
        }

        return geofenceModels
    }

    private fun geofencePendingIntent(context: Context): PendingIntent {
        // Returns the cached intent, so repeat registrations reuse one PendingIntent.
        if (pendingIntent != null) {
            return pendingIntent as PendingIntent
        }
        val intent = Intent(context, GeofenceBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching broadcast PendingIntent and
        // updates its extras.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        return pendingIntent as PendingIntent
    }

    // Milliseconds from now until the given date
    private fun getExpirationDuration(date: Date): Long {
        return date.time - Date().time
    }

    @SuppressLint("MissingPermission")
    private fun registerGeoFences(context: Context, geofences: ArrayList<Geofence>) {
        val geofenceRegistrationService = LocationServices.getGeofencingClient(context)
        val request = createGeofencingRequest(geofences)
        // Registration is asynchronous: the outcome reaches only the listeners below, and this
        // method returns at once.
        val geoFenceTask = geofenceRegistrationService?.addGeofences(request, geofencePendingIntent(context))

        // On failure both this listener and the failure listener below run, so a failed task's
        // exception is logged from both.
        geoFenceTask?.addOnCompleteListener { task: Task<Void> ->
            if (task.isSuccessful) {
                Timber.d("Task executed successful: %s", task.result)
            } else {
                if (!task.isSuccessful) {
                    if (task.exception != null) {
                        task.exception?.let { Crashlytics.logException(it) }
                    } else {
                        Crashlytics.log("Geofences task not completed for unknown reasons.")
                    }
                }
            }
        }

        geoFenceTask?.addOnFailureListener { exception ->
            Crashlytics.logException(exception)
            Timber.e(exception)
        }

    }

    private fun shouldActivateGeoFence(context: Context, geofence: EventGeofenceSummary): Boolean {
        // A summary lacking either bound is always active. With both bounds it is active only
        // strictly between them: From yesterday and Till tomorrow passes, while Till an hour ago
        // does not.
        return if (geofence.EnabledFrom == null || geofence.EnabledTill == null) {
            true
        } else {
            geofence.EnabledFrom.before(DateTime.now().toDate()) && geofence.EnabledTill.after(DateTime.now().toDate())
        }
    }

    /**
     * Bridges LocationUtil's callback to a suspend call; the coroutine resumes once the listener
     * fires.
     */
    suspend fun getLastKnownLocation(): Location? = suspendCoroutine { continuation ->
        val locationUtil = LocationUtil()
        locationUtil.getLastKnownLocation(OnSuccessListener { location ->
            // Without a known location the coroutine resumes with null, and the fences stay unsorted.
            continuation.resume(location)
        })
    }

    /**
     * @param context Context to get geoFences locally, and to register them with the GeoFenceClient
     */
    suspend fun setupGeoFences(context: Context, eventConfigurationModel: EventConfigurationModel) {

        // Returns without doing anything when the passed model has no fences, even if its
        // sub-events have some.
        if (eventConfigurationModel.geofences == null || eventConfigurationModel.geofences.isEmpty()) {
            return
        }

        // Checked before the shared list is touched, so a missing permission leaves the previous
        // list as it was.
        if (!PermissionsManager.hasGPSPermissions(context)) {
            Timber.e("Not registering any Geofences, we don't have the required permissions")
            return
        }

        geofenceSummaryList.clear()
        // A null configuration throws at the non-null assertion here.
        addToGeofenceSummaryList(eventConfigurationModel.configuration!!.id, eventConfigurationModel.geofences)

        // Sub-events come from ConfigManager's current model, not from the model passed in. Only
        // those whose id appears in the visited events settings add their fences.
        val event = ConfigManager.getEventConfigurationModel()
        val subEvents = event.subEvents
        if (!subEvents.isNullOrEmpty()) {
            val visitedSubEvents = arrayListOf<EventConfigurationModel>()
            for (subEvent in subEvents) {
                val isVisited = SeriesAppSettingsHelper.getVisitedEvents(context).any { it.eventId == subEvent.configuration!!.id }
                if (isVisited) {
                    visitedSubEvents.add(subEvent)
                }
            }
            visitedSubEvents.forEach { subEvent -> subEvent.geofences?.let { addToGeofenceSummaryList(subEvent.configuration!!.id, it) } }
        }

        if (geofenceSummaryList.isEmpty()) {
            Timber.d("Not registering any new geofences currently")
            return
        }

        // Suspends the caller until the last known location, or null, arrives.
        val sortLocation = GlobalScope.async { getLastKnownLocation() }.await()

        if (sortLocation != null) {
            debugLocation = sortLocation
            if (geofenceSummaryList.size > 1) {

                // Nearest geofences first
                geofenceSummaryList.sortBy {
                    // Each key is the distance from a fresh Location built from the summary's
                    // coordinates.
                    val itLocation = Location("")
                    itLocation.latitude = it.Latitude
                    itLocation.longitude = it.Longitude
                    itLocation.distanceTo(sortLocation)
                }
            }
        }

        // This pass only logs each fence's position and distance in sorted order; it does not
        // change the list.
        for ((index, geofence) in geofenceSummaryList.withIndex()) {

            val geofenceLocation = Location("")
            geofenceLocation.latitude = geofence.Latitude
            geofenceLocation.longitude = geofence.Longitude

            Timber.d("Geofence index: %s, lat: %s, lon: %s. Distance to lastKnownLocation: %s ", index, geofence.Latitude, geofence.Longitude, debugLocation?.distanceTo(geofenceLocation))

        }

        // Only summaries that are active right now survive, so an empty result skips registration
        // altogether.
        val geofences = generateGeofencesList(context, geofenceSummaryList)
        if (geofences.isNotEmpty()) {
            registerGeoFences(context, geofences)
        }
    }
}
