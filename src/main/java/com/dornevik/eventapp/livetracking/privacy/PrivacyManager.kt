/*
 * Handles privacy for live tracking in three ways: it unfollows participants whose positions come
 * back hidden, it shows an opt-out notice, and it runs a pin dialog. The dialog either accepts a
 * new pin straight away or, when verifyPin is set, checks the pin by asking the live service for
 * the participant's position. An accepted pin goes through continueFromPin, which resets the
 * tracked registration's privacy level, stores the pin through PrivacySettings, notifies the
 * listener and closes the dialog. Shared state is the application's live tracking manager and its
 * list of currently tracked participants.
 */
package com.dornevik.eventapp.livetracking.privacy

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.ui.PinView
import com.dornevik.eventapp.util.KeyboardUtil
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

object PrivacyManager {

    interface pinListener {
        fun pinEntered(pin: String)
    }

    /**
     * Does nothing when LiveRacePositions is null. Otherwise it collects the positions whose
     * response is Hidden, then resolves each chip code to a registration. Positions without a chip
     * code, or whose chip code has no known registration, are skipped.
     */
    fun filterHiddenParticipants(positionResponse: GetPositionResponse) {
        positionResponse.LiveRacePositions?.let { livePositions ->
            val positionsWithError = mutableListOf<LiveRacePosition>()
            livePositions.forEach {
                if (it.privacyResponse == PrivacyResponse.Hidden) {
                    positionsWithError.add(it)
                }
            }
            // Hidden participants are unfollowed, except for the participant claimed on this device
            positionsWithError.forEach { positionWithError ->
                positionWithError.chipCode?.let { chipcode ->
                    EventApp.getApp().liveTrackingManager.getRegistrationByChipcode(chipcode)?.let {
                        if(BibClaimManager.getParticipantExternalId(context = EventApp.getApp().context, eventId = EventApp.getApp().eventId) != it.externalId) {
                            FollowRequestUtil.unFollowParticipant(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null activity shows nothing.
     */
    fun showAnonymousDialog(activity: FragmentActivity?) {
        activity?.let {
            val dialog = AlertDialog.Builder(it).create()
            dialog.setMessage("This athlete has opted out of LiveTracking due to privacy concerns.")
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK") { dialogInterface, _ -> dialogInterface.dismiss() }
            dialog.show()
        }
    }

    /**
     * verifyPin chooses between asking for an existing pin, whose message names the participant,
     * and choosing a new one. showStopFollowing only controls whether the stop-following button is
     * visible. The dialog cannot be cancelled, so only cancel, stop following or an accepted pin
     * closes it.
     */
    fun showPinDialog(activity: FragmentActivity?,
                      registration: Registration,
                      pinListener : PrivacyManager.pinListener,
                      verifyPin: Boolean = false,
                      showStopFollowing: Boolean = false) {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.live_tracking_pin_dialog)

        val pinView = dialog.findViewById<PinView>(R.id.pinView)

        val pinViewLoading = dialog.findViewById<LinearLayout>(R.id.pinViewLoading)
        val pinViewLoadingText= dialog.findViewById<TextView>(R.id.pinViewLoadingText)
        val pinViewLoadingProgressBar= dialog.findViewById<ProgressBar>(R.id.pinViewLoadingProgressBar)
        val dialogTextView = dialog.findViewById<TextView>(R.id.pinDialogTextView)
        val cancelButton = dialog.findViewById<MaterialButton>(R.id.pinDialogCancelButton)
        val stopFollowingButton = dialog.findViewById<MaterialButton>(R.id.pinDialogStopFollowingButton)

        if (verifyPin) {
            dialogTextView.text = StringFormatter.fromResource(activity, R.string.privacy_pin_required).with("name", registration.displayName).format()
        } else {
            dialogTextView.text = activity?.getString(R.string.privacy_pin_new_pin)
        }

        // Every pin event first shows the loading overlay with the saving text, then verifies or
        // accepts the pin.
        pinView.setPinViewEventListener { pinview, fromUser ->
            pinViewLoading.visibility = View.VISIBLE
            pinViewLoadingProgressBar.visibility = View.VISIBLE
            pinViewLoadingText.text =
                    activity?.resources?.getString(nl.sybelix.common.R.string.saving)

            // The request passes a single entry made of the chipcode and the pin joined by a
            // comma. For example, chipcode A12 with pin 1234 is sent as A12,1234.
            if (verifyPin) {
                // The pin is checked by requesting the participant's position with it
                EventApiClient.getLiveService().GetParticipantPositions(EventApp.getApp().eventId, null, arrayOf(registration.chipcode + "," + pinview.value)).enqueue(object : Callback<GetPositionResponse> {
                    // Leaves the overlay visible with a retry message and hides the spinner. It
                    // then clears the pin and refocuses the view so the user can enter it again.
                    // onResponse also calls it for responses it rejects.
                    override fun onFailure(call: Call<GetPositionResponse>, t: Throwable) {
                        Timber.e(t, "Pin verification failed")
                        pinViewLoadingProgressBar.visibility = View.GONE
                        pinViewLoadingText.text = "The pin could not be checked. Please try again."
                        pinview.clearValue()
                        pinview.requestFocus()
                    }

                    override fun onResponse(call: Call<GetPositionResponse>, response: Response<GetPositionResponse>) {
                        // Both values keep their defaults, null and false, when the body or its
                        // position list is null or no position matches the registration's
                        // chipcode.
                        var privacyResponse: PrivacyResponse? = null
                        var positionFound = false
                        response.body()?.let { getPositionResponse ->
                            getPositionResponse.LiveRacePositions?.let { liveRacePositions ->
                                val position = liveRacePositions.find { it.chipCode == registration.chipcode }
                                positionFound = position != null
                                privacyResponse = position?.privacyResponse
                            }
                        }

                        // A non-success HTTP code or a missing participant is sent to onFailure.
                        // For example, a 500 response shows the retry message instead of accepting
                        // the pin.
                        if (!response.isSuccessful || !positionFound) {
                            onFailure(call, IllegalStateException("Pin verification response without participant, HTTP " + response.code()))
                            return
                        }

                        // Only WrongPin rejects the pin. Any other privacy response, including
                        // null, accepts it.
                        when (privacyResponse) {
                            PrivacyResponse.WrongPin -> {
                                pinViewLoadingProgressBar.visibility = View.GONE
                                pinViewLoadingText.setTextColor(activity?.resources?.getColor(nl.sybelix.common.R.color.app_google_red)!!)
                                pinViewLoadingText.text = activity?.getString(R.string.privacy_incorrect_pin)
                                pinview.clearValue()
                                pinview.requestFocus()
                            }

                            else -> {
                                continueFromPin(activity, dialog, pinview, registration, pinListener)
                            }
                        }
                    }
                })
            } else {
                continueFromPin(activity, dialog, pinview, registration, pinListener)
            }

        }

        // Closes the dialog without saving a pin or calling the listener.
        cancelButton.setOnClickListener {
            KeyboardUtil.hideKeyboardFromActivity(activity)
            dialog.dismiss()
        }
        stopFollowingButton.isVisible = showStopFollowing
        // Unfollows the registration and closes the dialog without calling the listener.
        stopFollowingButton.setOnClickListener {
            FollowRequestUtil.unFollowParticipant(registration)
            dialog.dismiss()
        }
        AnalyticsWrapper.reportStartScreen(activity,"Bib claim - privacy settings pinview")
        dialog.show()
    }

    /**
     * Runs only after a pin is accepted. It resets privacy, saves the pin, hides the keyboard,
     * notifies the listener and dismisses the dialog, in that order.
     */
    private fun continueFromPin(activity: FragmentActivity?,
                                dialog: Dialog,
                                pinView: PinView,
                                registration: Registration,
                                listener : PrivacyManager.pinListener) {
        // Only a currently tracked registration with the same chipcode has its privacy level
        // reset. A registration that is not tracked is left untouched.
        val currentTrackingRegistration = EventApp.getApp().liveTrackingManager.mCurrentlyTrackingParticipants.find {
            it.chipcode == registration.chipcode
        }
        currentTrackingRegistration?.let { currentRegistration ->
            currentRegistration.privacyLevel = PrivacyLevel.Default
        }

        // The pin is stored before the listener runs, so it is already saved when pinEntered is
        // called.
        PrivacySettings.savePinForRegistration(activity, registration, pinView.value)

        KeyboardUtil.hideKeyboardFromFragment(activity, pinView)

        Timber.d("Pin entered")

        listener.pinEntered(pinView.value)
        dialog.dismiss()
    }
}
