/*
 * Holds the root of an event's configuration as parsed by Gson. It has core settings, separate
 * tile and menu lists for the default, participant and volunteer roles, series home tiles,
 * call-to-action buttons and geofences. Sub-events nest recursively with the same shape.
 */
package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

/**
 * The empty-list defaults apply when the model is built from Kotlin. Gson may skip them for absent
 * keys.
 */
data class EventConfigurationModel(
    @SerializedName("Configuration") var configuration: AppConfigModel,
    @SerializedName("CtaButtons") var ctaButtons: List<EventCtaButtonSummary> = emptyList(),
    @SerializedName("MenuItems") var menuItems: List<EventTileSummary> = emptyList(),
    @SerializedName("MenuItemsParticipant") var menuItemsParticipant: List<EventTileSummary> = emptyList(),
    @SerializedName("MenuItemsVolunteer") var menuItemsVolunteer: List<EventTileSummary> = emptyList(),
    @SerializedName("Tiles") var tiles: List<EventTileSummary> = emptyList(),
    @SerializedName("TilesParticipant") var tilesParticipant: List<EventTileSummary> = emptyList(),
    @SerializedName("TilesVolunteer") var tilesVolunteer: List<EventTileSummary> = emptyList(),
    @SerializedName("TilesSeriesHome") var tilesSeriesHome: List<EventTileSummary> = emptyList(),
    @SerializedName("Geofences") var geofences: List<EventGeofenceSummary> = emptyList(),
    @SerializedName("SubEvents") var subEvents: List<EventConfigurationModel> = emptyList()
)
