package com.dornevik.eventapp.config.models

/**
 * SpectatorParticipantVolunteer lets the user pick one of the three roles of EventTileViewType.
 */
enum class AppViewSelectionMode {
    Disabled,
    SpectatorParticipantVolunteer
}
