package com.dornevik.eventapp.homescreen.cta

/**
 * What the home screen's call-to-action button offers when no configured CTA button applies.
 */
enum class DefaultCtaState {
    Hidden, Register, LiveTrackingBeforeEvent, LiveNow, StartRun, Results
}
