/*
 * Hosts the bib-claim wizard. It reads the registration, starting step and single-step flag from
 * its navigation arguments, then asks the track-me service whether a bib can be connected for the
 * current event. When the answer is OK, it shows the fragment for the requested step. When the
 * answer is not OK or the call fails, it inflates a full-screen error whose button closes the
 * activity. The wizard fragments reach shared state through the BibClaimListener methods: the
 * chosen registration, its external id and the share and privacy flags. A request still pending
 * when the activity stops is cancelled and sent again on the next start.
 */
package com.dornevik.eventapp.livetracking.bibclaim

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.CanConnectBibModel
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.bibclaim.fragments.BibClaimGpsFragment
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil

import kotlinx.android.synthetic.main.race_onboarding_activity.*

import nl.sybelix.common.api.ApiCallback

import retrofit2.Call

import timber.log.Timber

class BibClaimActivity : BaseActivity(), BibClaimListener {


    /**
     * Holds the in-flight request. It is non-null only while a request is pending, and onStop uses
     * this to decide whether to retry.
     */
    private var canConnectBibCall: Call<CanConnectBibModel>? = null

    private var registration: Registration? = null
    private var canConnectBibModel: CanConnectBibModel? = null

    private var singleStep: Boolean = false
    private var step: BibClaimStep = BibClaimStep.bibNumber

    private var restartCanConnectBib: Boolean = false


    /**
     * Each value is read from a fresh parse of the intent extras. A missing step falls back to the
     * bib-number step.
     */
    private fun getArgs() {
        registration = BibClaimActivityArgs.fromBundle(intent.extras).registration
        singleStep = BibClaimActivityArgs.fromBundle(intent.extras).singleStep
        step = BibClaimActivityArgs.fromBundle(intent.extras).bibClaimStep ?: BibClaimStep.bibNumber
    }

    private fun setupFragments() {

        val eventId = EventApp.getApp()?.eventId?.toInt()

        showLoading(true)
        // If the app has no event id, this throws before any request is made.
        val call = EventApiClient.getTrackMeService().canConnectBib(EventApp.getApp().eventId ?: throw NullPointerException())
        canConnectBibCall = call
        call.enqueue(object : ApiCallback<CanConnectBibModel>() {
            override fun onSuccess(model: CanConnectBibModel) {
                // A cancelled call is ignored, because onStop cancelled it and onStart will start
                // a new one.
                if (call.isCanceled) return
                canConnectBibModel = model

                // A model that is not OK leads to the error screen, and that screen also hides the
                // loading indicator.
                if (canConnectBibModel != null && canConnectBibModel!!.isOk) {
                    // OKE GEEF HET DOOR
                    showLoading(false)
                    // The bib step asks for the bib number only when the event's bibs are known.
                    val fragment = step.fragment.apply { arguments = Bundle().apply { putBoolean("areBibAvailable", model.areBibsAvailable) } }
                    // The step's fragment receives areBibAvailable from the response before it is
                    // placed in the container.
                    replaceFragment(R.id.race_onboarding_container, fragment, false)

                } else {
                    // GEEF ERROR
                    showFullScreenError(getString(R.string.race_onboarding_no_data_available_yet))
                }
                // Clearing the call here means a later onStop does not schedule a retry for a
                // request that has already finished.
                canConnectBibCall = null
            }

            override fun onFailure(t: Throwable) {
                if (call.isCanceled) return
                showLoading(false)
                showFullScreenError(getString(R.string.race_onboarding_no_data_available_yet))
                canConnectBibCall = null
            }

        })


    }


    /**
     * Inflates the error layout on top of the container's contents. The close button finishes the
     * activity.
     */
    private fun showFullScreenError(s: String) {

        val racesOnboardingScreenView = findViewById<ViewGroup>(R.id.race_onboarding_container)
        LayoutInflater.from(this).inflate(R.layout.fragment_bib_claim_not_available, racesOnboardingScreenView, true)

        val textView: TextView = findViewById(R.id.text_view)
        textView.text = s
        val btn = findViewById<View>(nl.sybelix.common.R.id.button)

        btn.setOnClickListener{ finish() }
        showLoading(false)

    }

    private fun showLoading(shouldShow: Boolean) {

        bibClaimProgressBar?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * The content view must be set before getArgs and setupFragments, because both the background
     * image and the progress bar are looked up from this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.race_onboarding_activity)
        setTranslucentStatusFlag(true)
        getArgs()

        Glide.with(this)
                .load(ConfigManager.eventConfigurationModel.configuration.topPhotoUrl)
                .into(bibClaimBackgroundImage)

        setupFragments()
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST -> {

                // If request is cancelled, the result arrays are empty.

                Timber.d("Returned to activity, onRequestPermissionResult.")

                // Both flags stay false when the dialog was dismissed and the arrays are empty, so
                // the GPS fragment is told the permission was not granted.
                var accessFineLocationOk = false
                var accessCoarseLocationOk = false

                for (i in permissions.indices) {
                    val permission = permissions[i]
                    val requestResult = grantResults[i]

                    if (permission == Manifest.permission.ACCESS_FINE_LOCATION && requestResult == PackageManager.PERMISSION_GRANTED) {
                        accessFineLocationOk = true
                    }
                    if (permission == Manifest.permission.ACCESS_COARSE_LOCATION && requestResult == PackageManager.PERMISSION_GRANTED) {
                        accessCoarseLocationOk = true
                    }
                }


                val currentFragment = supportFragmentManager.findFragmentById(R.id.race_onboarding_container) as BaseFragment?

                if (currentFragment is BibClaimGpsFragment) {
                    // The GPS step is notified only when both fine and coarse location were
                    // granted, and only if it is the fragment currently in the container.
                    currentFragment.permissionsCallback(accessCoarseLocationOk && accessFineLocationOk)
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The fade transition is applied only when the activity is really closing, not when it is
        // paused for another reason.
        if (isFinishing) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    override fun onStart() {
        super.onStart()
        // Retries the capability check that onStop cancelled, and clears the flag so the check
        // runs only once.
        if (restartCanConnectBib) {
            restartCanConnectBib = false
            setupFragments()
        }
    }

    override fun onStop() {
        super.onStop()
        // The flag is set before cancelling because the call reference is still non-null at this
        // point.
        if (canConnectBibCall != null) {
            restartCanConnectBib = true
        }
        canConnectBibCall?.cancel()
    }

    override fun setRegistration(newRegistration: Registration) {
        this.registration = newRegistration

        // Saves the registration's external id, then starts a participant search with an "id:"
        // query for that id.
        BibClaimSettings.saveExternalIdFromBibClaim(this, newRegistration)

        LiveTrackingSearchUtil.findParticipants("id:" + newRegistration.externalId, true)
    }

    override fun getRegistration(): Registration? {
        return registration
    }

    override fun getExternalId(): String {
        // Callers must set a registration with an external id first. Otherwise the non-null
        // assertions throw.
        return registration!!.externalId!!
    }

    override fun getSocialSharesEnabled(): Boolean {
        canConnectBibModel?.let {
            // Sharing counts as enabled only when both share flags are set. Before the model has
            // loaded it is false.
            return it.facebookShareEnabled && it.twitterShareEnabled
        }
        return false
    }

    override fun finishWizard() {

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("wizardcompleted", true)
        intent.putExtra("externalID", registration!!.externalId)
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity, removing the activities
        // above it, and passes the completion flag and external id. This activity does not call
        // finish itself.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    override fun singleStep(): Boolean {
        return singleStep
    }

    override fun getPrivacyEnabled(): Boolean {

        return true
    }

    companion object {

        private const val LOCATION_PERMISSION_REQUEST = 202

        /**
         * Packs the arguments into the bundle that getArgs reads back, then navigates with the
         * host's nav_host controller. A null activity does nothing.
         */
        fun startActivity(activity: BaseActivity?, bibClaimStep: BibClaimStep, registration: Registration, singleStep: Boolean) {


            var args = BibClaimActivityArgs.Builder()
                    .setRegistration(registration)
                    .setBibClaimStep(bibClaimStep)
                    .setSingleStep(singleStep)
                    .build()
                    .toBundle()


            if (activity != null) {
                Navigation.findNavController(activity, R.id.nav_host).navigate(R.id.action_global_bibClaimActivity, args)
            }

        }
    }
}
