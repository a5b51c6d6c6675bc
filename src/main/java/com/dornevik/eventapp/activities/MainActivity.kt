package com.dornevik.eventapp.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.navigation.Navigation
import androidx.navigation.findNavController

import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.ageverification.AGE_VERIFICATION_APPROVED
import com.dornevik.eventapp.config.ageverification.AgeVerificationActivity
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.appviewselector.view.AppViewSelectionActivity
import com.dornevik.eventapp.config.models.AppViewSelectionMode
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.series.SeriesAppActivity
import com.dornevik.eventapp.series.SeriesAppSettingsHelper

import nl.jalnedex.core.settings.Prefs

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Hosts the nav_host navigation graph and serves as the target that other activities relaunch for
 * participant details.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        // finish() does not end onCreate, so stop here once an earlier check has redirected.
        tryStartAgeVerification()
        if (isFinishing) return
        tryStartRoleSelectionActivity()
        if (isFinishing) return
        tryStartSeriesActivity()

        // Set by the companion startParticipantDetailFragment.
        val externalIdPush = intent.getStringExtra("externalID")
        if (externalIdPush != null) {
            followParticipantFromExternalId(externalIdPush, true)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host)
        return navController.navigateUp()
    }

    private fun tryStartAgeVerification() {
        // Asked only when the parent configuration sets a minimum age. Approval is persisted in
        // Prefs, so it is asked once.
        if (ConfigManager.getParentModel().configuration.ageMinimumRequired != null) {
            val isVerified = Prefs.getBoolean(AGE_VERIFICATION_APPROVED, false)
            if (!isVerified) {
                val intent = Intent(this, AgeVerificationActivity ::class.java)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun tryStartRoleSelectionActivity() {
        // Null and Disabled both mean off. Once the stored flag records that the question was
        // asked, this is skipped.
        if (ConfigManager.getEventConfigurationModel().configuration.featureAppViewSelectionMode != null
            && ConfigManager.getEventConfigurationModel().configuration.featureAppViewSelectionMode != AppViewSelectionMode.Disabled
            && !AppViewTypeSettings.getHasAskedForTileViewType(this)) {
            val intent = Intent(this, AppViewSelectionActivity ::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun tryStartSeriesActivity() {
        // A current event id of 0 means no event has been chosen yet in a multi-event app.
        if (ConfigManager.getParentModel().configuration.isMultiEventApp
            && SeriesAppSettingsHelper.getCurrentEventId(this) == 0) {
            Navigation
                .findNavController(this, R.id.nav_host)
                .navigate(R.id.action_homeFragment_to_seriesAppActivity)
        }
    }


    companion object {
        /**
         * Exposed as a plain static field so Java code can use it directly.
         */
        @JvmField
        var RETURN_AFTER_LOGIN_TO_KEY = "loginkey"
        @JvmField
        var EXTRA_OPEN_BROWSER = "openBrowser"

        /**
         * Handle for an intent coming from a notification. When this is started from a registration, we start the participantDetailFragment
         * directly.
         *
         * @param sourceActivity The activity to start the MainActivity from.
         * @param registration   A registration of the selected participant.
         */
        fun startParticipantDetailFragment(sourceActivity: Activity,  registration: Registration) {
            // Only the externalId travels. MainActivity.onCreate looks the participant up and
            // opens the detail.
            val intent = Intent(sourceActivity, MainActivity::class.java)
            intent.putExtra("externalID", registration.externalId)
            sourceActivity.startActivity(intent)
        }
    }

    @Subscribe
    fun checkIfSubEventIsGone(model: EventConfigurationModel) {
        // Only relevant if we are a multi event app or if we have subevents
        if (!(model.configuration.isMultiEventApp ||
            (model.subEvents?.isEmpty() == false))) {
            // Returns unless the app is multi-event or has sub events. A null subEvents list
            // counts as none here.
            return
        }

        // Default it true, it's going to be set false when found
        var isGone = true

        // Search for our subevent ID in the updated config
        for (conf in model.subEvents.orEmpty()) {
            // isGone is cleared as soon as any sub event matches the stored current event id.
            if (conf.configuration.id == SeriesAppSettingsHelper.getCurrentEventId(this)) {
                Timber.e("Our subevent is gone!!")
                isGone = false
            }
        }

        // If it really is gone, sent the user back to the mainscreen
        if (isGone) {
            // Resetting to 0 means the next MainActivity start also routes to the series list.
            SeriesAppSettingsHelper.setCurrentMultiEventId(this, 0)
            val listIntent = Intent(this, SeriesAppActivity::class.java)
            startActivity(listIntent)
        }
    }

    // Override the default backpressed, because if the user presses backed from home when our app is the startpage
    // then he should return the multiapp startpage, not just to the launcher
    override fun onBackPressed() {
        // Run the default back pressed functionality
        super.onBackPressed()

        // Get the current destination of the main nav host
        val currentDestination = findNavController(R.id.nav_host)
            .currentDestination

        // Checked after the default back handling. Landing on home in a multi-event app shows the
        // series list rather than stopping at home.
        if (currentDestination != null && currentDestination.id == R.id.homeFragment) {
            // Check if we are a series app, if we are, we should also re-show the multieventapp activity
            if (ConfigManager.getParentModel().configuration.isMultiEventApp) {
                // Show the series activity by navigating via action
                Navigation
                    .findNavController(this, R.id.nav_host)
                    .navigate(R.id.action_homeFragment_to_seriesAppActivity)
            }
        }
    }
}
