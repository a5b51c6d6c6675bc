/*
 * Step 2 of the bib claim wizard, for the GPS choice. Both buttons end in permissionsCallback,
 * which stores the answer and then picks the next screen from what the host activity reports. When
 * location permission is already held, Allow goes on at once. Otherwise the answer arrives later,
 * once the system prompt closes. The next screen follows singleStep, then socialSharesEnabled,
 * then privacyEnabled, in that order.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.PermissionsManager

/**
 * Asks whether the app may share the participant's GPS position during the race. Allowing asks
 * for location permission (the host activity hands the answer to permissionsCallback); the
 * choice is kept in BibClaimSettings.
 */
class BibClaimGpsFragment : BibClaimBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.race_onboarding_gps, container, false)
        // The number 2 goes into the toolbar title that BibClaimBaseFragment.getActionBarTitle
        // formats.
        setStep(2)
        setToolbar(view.findViewById<Toolbar>(R.id.race_onboarding_toolbar))
        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - gps")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<MaterialButton>(R.id.bibClaimGpsAllowButton).setOnClickListener {
            // With permission already held no system dialog opens, so nothing would call back
            // later; the callback is called here as granted.
            if (PermissionsManager.hasGPSPermissions(requireContext())) {
                permissionsCallback(true)
            } else {
                // Asked through the activity, so the answer goes to the activity's permission
                // result under PERMISSIONS_REQUEST_CODE, not to this fragment.
                ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                        PermissionsManager.PERMISSIONS_REQUEST_CODE)
            }
        }
        view.findViewById<MaterialButton>(R.id.bibClaimGpsSkipButton).setOnClickListener {
            // Skipping stores false, the same as a refused permission.
            permissionsCallback(false)
        }
    }

    fun permissionsCallback(granted: Boolean) {
        // Saved whether granted or not, so a refusal overwrites an earlier true.
        BibClaimSettings.saveGpsTrackingPermission(granted)
        tryGoToNextScreen()
    }

    /**
     * Shares come next when the server enables them, else privacy, else the photo.
     */
    private fun tryGoToNextScreen() {
        when {
            // When the wizard was started on this step alone, it ends here whatever the server
            // enables.
            bibClaimListener.singleStep() -> bibClaimListener.finishWizard()
            bibClaimListener.socialSharesEnabled -> activityListener.replaceFragment(R.id.race_onboarding_container, SocialSharesFragment(), true)
            bibClaimListener.privacyEnabled -> activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimPrivacyFragment(), true)
            else -> activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimPhotoFragment(), true)
        }
    }
}
