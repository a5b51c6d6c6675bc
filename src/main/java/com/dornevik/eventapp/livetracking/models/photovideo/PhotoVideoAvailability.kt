package com.dornevik.eventapp.livetracking.models.photovideo

/**
 * Locked photos and videos are shown only after purchase.
 */
enum class PhotoVideoAvailability {
    Available,
    Locked
}
