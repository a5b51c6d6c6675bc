package com.dornevik.eventapp.api.models

/**
 * Every flag defaults to false, so an absent field reads as disabled.
 */
data class CanConnectBibModel (
        var IsOk: Boolean = false,
        var AreBibsAvailable: Boolean = false,
        var SocialSharesEnabled: Boolean = false,
        var FacebookShareEnabled: Boolean = false,
        var TwitterShareEnabled: Boolean = false
)
