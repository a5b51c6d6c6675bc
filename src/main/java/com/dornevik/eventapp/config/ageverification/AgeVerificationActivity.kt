/*
 * Hosts the age check. It shows the configured top photo as the background, and shows the sponsor
 * logo when a logo URL is set or the menu photo otherwise. It then places AgeFormFragment in the
 * fragment container. It also declares the preference keys that the form fragment writes.
 */
package com.dornevik.eventapp.config.ageverification

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R

import nl.sybelix.common.util.StringUtil

@JvmField
var AGE_VERIFICATION_APPROVED =  "AgeVerificationApproved"
val AGE_VERIFICATION_DATE =  "AgeVerificationDate"

class AgeVerificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.age_verification_activity)

        Glide.with(findViewById<ImageView>(R.id.background)).load(ConfigManager.eventConfigurationModel.configuration.topPhotoUrl).into(findViewById(R.id.background))

        // An empty or null sponsor URL falls back to the menu photo, so the logo view is always
        // given something to load.
        if(StringUtil.isNotNullOrEmpty(ConfigManager.eventConfigurationModel.configuration.sponsorLogoUrl))
            Glide.with(findViewById<ImageView>(R.id.sponsorLogo)).load(ConfigManager.eventConfigurationModel.configuration.sponsorLogoUrl).into(findViewById(R.id.sponsorLogo))
        else
            Glide.with(findViewById<ImageView>(R.id.sponsorLogo)).load(ConfigManager.eventConfigurationModel.configuration.menuPhotoUrl).into(findViewById(R.id.sponsorLogo))

        setTranslucentStatusFlag(true)
        // Runs after setContentView so that ageVerificationFragmentContainer exists when the form
        // is inserted.
        loadFragment()
    }

    private fun loadFragment() {

        // The form is the first fragment in the container; AgeFormFragment later replaces it in
        // that same container with the denied fragment.
        replaceFragment(R.id.ageVerificationFragmentContainer, AgeFormFragment(), false)
    }
}
