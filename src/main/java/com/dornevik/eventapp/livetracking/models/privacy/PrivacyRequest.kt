/*
 * Holds a PIN and an optional privacy level, both nullable and mutable.
 */
package com.dornevik.eventapp.livetracking.models.privacy

data class PrivacyRequest(
        var Pin: String?,
        var privacyLevel: PrivacyLevel? = null)
