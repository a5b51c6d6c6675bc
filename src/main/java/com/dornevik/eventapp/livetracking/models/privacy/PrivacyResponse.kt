package com.dornevik.eventapp.livetracking.models.privacy

/**
 * The server's answer on a position asked for a protected participant.
 */
enum class PrivacyResponse {
    Ok,
    Hidden,
    WrongPin
}
