package com.dornevik.eventapp.config.models

/**
 * When built in Kotlin, every list defaults to empty; SubEvents repeats this same structure for
 * each sub-event.
 */
data class EventConfigurationModel(
    var Configuration: AppConfigModel,
    var CtaButtons: List<EventCtaButtonSummary> = emptyList(),
    var MenuItems: List<EventTileSummary> = emptyList(),
    var MenuItemsParticipant: List<EventTileSummary> = emptyList(),
    var MenuItemsVolunteer: List<EventTileSummary> = emptyList(),
    var Tiles: List<EventTileSummary> = emptyList(),
    var TilesParticipant: List<EventTileSummary> = emptyList(),
    var TilesVolunteer: List<EventTileSummary> = emptyList(),
    var TilesSeriesHome: List<EventTileSummary> = emptyList(),
    var Geofences: List<EventGeofenceSummary> = emptyList(),
    var SubEvents: List<EventConfigurationModel> = emptyList()
)
