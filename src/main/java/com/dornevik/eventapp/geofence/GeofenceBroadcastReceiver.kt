/*
 * Receives the geofence transitions sent through the PendingIntent that GeoFenceManager builds.
 * onReceive passes the intent to handleIntent, which drops events that carry an error and sends an
 * analytics event for a dwell or an enter. For each triggering fence, it then looks up the stored
 * active-fence record by request id. When a record is found, it calls the enterGeoFence API with
 * that record's event id and fence id. The call runs on the IO scheduler, and only its outcome is
 * logged.
 */
package com.dornevik.eventapp.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper

import timber.log.Timber

class GeofenceBroadcastReceiver: BroadcastReceiver() {

    fun handleIntent(context: Context, intent: Intent?) {

        Timber.d("onHandleIntent called.")
        val event = GeofencingEvent.fromIntent(intent)

        if (event.hasError()) {
            Timber.d("GeoFence contains error.")
            Timber.e("Geofence errorCode: %s", event.errorCode)
            return
        }

        // Only DWELL and ENTER produce analytics events; every triggering fence is still passed to
        // the lookup below.
        if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            AnalyticsWrapper.sendGeofenceEvent(context, "geofence_dwell")
        } else if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            AnalyticsWrapper.sendGeofenceEvent(context, "geofence_entered")
        }

        val triggeringGeofences = event.triggeringGeofences
        for (geofence in triggeringGeofences) {
            val geoFenceSettingsModel = fetchGeofenceDetails(context, geofence)
            enterGeoFence(geoFenceSettingsModel)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        handleIntent(context, intent)
    }

    private fun enterGeoFence(geoFenceSettingsModel: GeoFenceSettingsModel?) {
        if (geoFenceSettingsModel != null) {
            Timber.d("Requesting API entergeofence for ID %s", geoFenceSettingsModel.geoFenceId)
            // The tile view type is read through the application's context rather than the
            // receiver's. The result is observed on the main thread and only logged.
            EventApiClient.getLiveService().enterGeoFence(geoFenceSettingsModel.eventId, geoFenceSettingsModel.geoFenceId, AppViewTypeSettings.getEventTileViewType(EventApp.getApp().context).value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ Timber.d("Entered geofence") }, { Timber.e(it) })

        } else {
            Timber.d("No geofence found in settings")
        }
    }

    private fun fetchGeofenceDetails(context: Context, triggeringGeofence: Geofence): GeoFenceSettingsModel? {
        val activeGeoFences = GeoFenceSettingsManager.getActiveGeoFences(context)
        Timber.d("Found %s geofences in settings.", activeGeoFences.size)
        activeGeoFences.forEach{
            Timber.d(it.geoFenceId)
        }

        // The first stored record whose geoFenceId equals the request id is returned; null means
        // no record matches.
        for (geoFence in activeGeoFences) {
            if (geoFence.geoFenceId == triggeringGeofence.requestId) {
                return geoFence
            }
        }

        return null
    }
}
