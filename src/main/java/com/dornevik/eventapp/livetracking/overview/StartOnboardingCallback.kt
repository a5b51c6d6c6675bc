package com.dornevik.eventapp.livetracking.overview

import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import timber.log.Timber

/**
 * Told when the login dialog opened from live tracking closes, whether the user signed in, skipped
 * or cancelled.
 */
class StartOnboardingCallback : StartOnboardingFragment.DismissListener {
    override fun onDismiss() {
        Timber.d("Live tracking login dialog closed")
    }
}
