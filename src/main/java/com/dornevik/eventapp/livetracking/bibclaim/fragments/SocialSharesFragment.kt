/*
 * The wizard step for social shares; the GPS step moves here when the server enables shares. The
 * two switches open on the stored Facebook and Twitter choices, and only Done reads and saves
 * them, so leaving any other way keeps the stored values. After saving, the next screen follows
 * singleStep, then privacyEnabled, else the photo step.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment

import nl.sybelix.common.AnalyticsWrapper

/**
 * Lets the participant choose whether the race is shared on Facebook and Twitter; the choices
 * are kept by BibClaimManager.
 */
class SocialSharesFragment : BibClaimBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.race_onboarding_social_shares, container, false)
        // This shares step number 2 with the GPS step, so both show the same number in the title.
        setStep(2)
        setToolbar(view.findViewById<Toolbar>(R.id.race_onboarding_toolbar))
        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - social shares")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val facebook = view.findViewById<SwitchCompat>(R.id.bibClaimShareFacebookSwitch)
        val twitter = view.findViewById<SwitchCompat>(R.id.bibClaimShareTwitterSwitch)
        // The switches start from the stored choices, so coming back to this step shows what was
        // saved.
        facebook.isChecked = BibClaimManager.getFacebookEnabled(requireContext())
        twitter.isChecked = BibClaimManager.getTwitterEnabled(requireContext())

        view.findViewById<MaterialButton>(R.id.bibClaimSharesDoneButton).setOnClickListener {
            // Both choices are saved on each Done, even when unchanged.
            BibClaimManager.saveFacebookEnabled(requireContext(), facebook.isChecked)
            BibClaimManager.saveTwitterEnabled(requireContext(), twitter.isChecked)
            when {
                // On a single step the wizard ends after saving, without the privacy or photo
                // steps.
                bibClaimListener.singleStep() -> bibClaimListener.finishWizard()
                bibClaimListener.privacyEnabled -> activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimPrivacyFragment(), true)
                else -> activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimPhotoFragment(), true)
            }
        }
    }
}
