/*
 * Links a geofence id to its event id for stored geofence settings.
 */
package com.dornevik.eventapp.geofence.settings

data class GeoFenceSettingsModel(val eventId: Int, val geoFenceId: String)
