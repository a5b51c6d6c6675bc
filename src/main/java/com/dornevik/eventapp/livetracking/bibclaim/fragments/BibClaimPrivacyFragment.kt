/*
 * Runs the privacy step of the bib claim wizard: the user picks who may see their tracking,
 * optionally sets a pin, and the choice is posted to the live service before the wizard moves on.
 * The spinner listener keeps privacyLevel, BibClaimSettings and the pin area in step, and the pin
 * dialog fills pin and its label. The done button sends PrivacyRequest(pin, privacyLevel) and, on
 * success, calls tryGoToNextScreen. The request's Disposable is held so onDestroyView can stop
 * callbacks that would touch the destroyed view.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.animation.Animator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyRequest
import com.dornevik.eventapp.livetracking.privacy.PrivacyManager
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.util.AnimationHelper

import timber.log.Timber

class BibClaimPrivacyFragment : BibClaimBaseFragment() {




    /**
     * Stays null until the spinner reports a selection; it is then sent as is in the
     * PrivacyRequest.
     */
    var privacyLevel: PrivacyLevel? = null
    /**
     * Filled from BibClaimSettings when the view is built, or from the pin dialog; it is sent even
     * when the level is not RequirePin.
     */
    var pin: String? = null
    /**
     * Only the latest post is kept; each tap of the done button overwrites it.
     */
    private var privacyDisposable: Disposable? = null

    // Fades the explanation out, swaps the text and fades it back in
    private fun changeExplanationText(newText: String) {
        // The nullable cast means a layout without this view skips the animation instead of
        // throwing.
        val explanationTextView = requireView().findViewById<View>(R.id.raceOnboardinExplanation) as TextView?
        if (explanationTextView != null) {
            // The text is swapped only in onAnimationEnd, so it changes while invisible. The whole
            // fade takes 200 + 200 = 400 ms: the fade in drops the listener, which the view's
            // animator would otherwise keep and restart the fade in at its end.
            explanationTextView.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        explanationTextView.text = newText
                        explanationTextView.animate().alpha(1f).setDuration(200).setListener(null).start()
                    }

                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                }).start()
        }
    }

    private fun setPinText(pin: String) {
        val privacyExplanationTextView = requireView().findViewById<View>(R.id.raceOnboardingSetPinText) as TextView
        // StringFormatter puts the pin into the template's "pin" placeholder, so an empty pin
        // gives the template text with nothing in that spot.
        privacyExplanationTextView.text = StringFormatter.fromResource(requireContext(), com.dornevik.eventapp.critztybeerunfest.R.string.privacy_settings_your_pin).with("pin", pin).format()
    }

    private fun showPinDialog() {
        // The dialog gets the registration looked up by the wizard's externalId; the entered pin
        // comes back through pinListener.
        PrivacyManager.showPinDialog(activity, EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(bibClaimListener.externalId), object : PrivacyManager.pinListener {
            override fun pinEntered(pin: String) {
                if (pin != null) {
                    handleNewPin(pin)
                }
            }

            // Stores the pin in three places: BibClaimSettings for the wizard, PrivacySettings for
            // this registration, and the pin field that the done button sends. Then it refreshes
            // the label.
            private fun handleNewPin(pin: String) {
                BibClaimSettings.savePin(pin)
                PrivacySettings.savePinForRegistration(requireContext(), bibClaimListener.registration, pin)
                this@BibClaimPrivacyFragment.pin = pin
                setPinText(pin)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so the container passed in is not used.
        val view = inflater.inflate(R.layout.race_onboarding_privacy, null)
        // Passes 3 as this screen's position to the base class.
        this.setStep(3)
        this.setToolbar(view.findViewById<Toolbar>(R.id.race_onboarding_toolbar))
        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - privacy settings")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nextStepButton = requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton
        // The label reads "done" when the wizard has this one step, and "next" when more screens
        // follow.
        nextStepButton.text = getString(if (bibClaimListener.singleStep()) com.dornevik.eventapp.critztybeerunfest.R.string.done else nl.sybelix.common.R.string.next)
        (requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                tryGoToNextScreen()
            }
        })
        // Enabled here so it is ready when the view is shown; the post handler disables it while a
        // request runs.
        val doneButton = requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton
        doneButton.isEnabled = true
        // A pin saved earlier in the claim is restored, so RequirePin does not open the dialog
        // again.
        if (BibClaimSettings.getPin() != null) {
            pin = BibClaimSettings.getPin()
            setPinText(pin!!)
        } else {
            // No pin is held yet, so none is shown; the pin field stays null.
            setPinText("")
        }
        // The order must match PrivacyLevel: the selected position goes through
        // PrivacyLevel.fromInt, and the stored level's value is used as the start position.
        val items = arrayOf<String?>(getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_choice_everyone), getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_choice_require_pin), getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_choice_hidden))
        val dataAdapter: ArrayAdapter<*> =
                ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = requireView().findViewById<View>(R.id.privacySpinner) as Spinner?
        if (spinner != null) {
            spinner.adapter = dataAdapter
        }
        val privacyLevelSpinner = requireView().findViewById<View>(R.id.privacySpinner) as Spinner
        // Set before the listener exists, but a Spinner reports its selection to the listener once
        // laid out, so the stored level still runs through onItemSelected and sets privacyLevel
        // and the explanation.
        privacyLevelSpinner.setSelection(BibClaimSettings.getPrivacyLevel().value)
        val spinner2 = requireView().findViewById<View>(R.id.privacySpinner) as Spinner
        spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Timber.d("Selected %s", position)
                // A position that fromInt does not map to one of the three levels falls into the
                // empty else branch: no explanation change and no analytics event.
                privacyLevel = PrivacyLevel.fromInt(position)
                when (privacyLevel) {
                    PrivacyLevel.Default -> {
                        changeExplanationText(getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_explanation_default))
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_public")
                    }

                    PrivacyLevel.RequirePin -> {
                        changeExplanationText(getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_explanation_requirepin))
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_pin")
                    }

                    PrivacyLevel.Hidden -> {
                        changeExplanationText(getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_explanation_hidden))
                        AnalyticsWrapper.sendButtonPressEvent(context, "bibclaim_privacy_setting_hidden")
                    }
                    else -> {}
                }
                // Saved on every selection, so going back to this screen restores the last choice.
                BibClaimSettings.savePrivacyLevel(privacyLevel)
                if (privacyLevel == PrivacyLevel.RequirePin) {
                    // The pin area fades in over 300 ms only for RequirePin; with no pin yet held,
                    // the dialog opens at once.
                    AnimationHelper.fadeView(requireView().findViewById<View>(R.id.raceOnboardingPinLayout) as LinearLayout, View.VISIBLE, 300)
                    if (pin == null || pin!!.isEmpty()) {
                        showPinDialog()
                    } else {
                        setPinText(pin!!)
                    }
                } else {
                    // INVISIBLE keeps the pin area's space in the layout, so the rest of the
                    // screen does not shift when it hides.
                    AnimationHelper.fadeView(requireView().findViewById<View>(R.id.raceOnboardingPinLayout) as LinearLayout, View.INVISIBLE, 300)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        (requireView().findViewById<View>(R.id.raceOnboardingSetPinText) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPinDialog()
            }
        })
        (requireView().findViewById<View>(R.id.raceOnboardingPinEdit) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPinDialog()
            }
        })
        (requireView().findViewById<View>(R.id.raceOnboardingPinCopy) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no pin there is nothing to copy, so no clip and no toast.
                if (pin == null) return
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The first argument is the clip's label; the pin itself is the copied text.
                val clip = ClipData.newPlainText(getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_copy_pin), pin.toString())
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, getString(com.dornevik.eventapp.critztybeerunfest.R.string.privacy_copied_pin), Toast.LENGTH_SHORT).show()
            }
        })
        (requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val materialButton = requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton
                // Disabled while the request is in flight so repeated taps send no duplicate
                // posts. The success and error callbacks both turn it back on.
                materialButton.isEnabled = false
                // The request runs on the io scheduler, and both callbacks run on the main thread,
                // where they may change the button and fragments.
                privacyDisposable = EventApiClient.getLiveService().postPrivacy(EventApp.getApp().eventId, bibClaimListener.externalId, PrivacyRequest(pin, privacyLevel)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<GenericModel?> {
                            // The button is looked up again through requireView, which throws if
                            // the view is gone; onDestroyView disposes the subscription to avoid
                            // that.
                            val materialButton = requireView().findViewById<View>(R.id.bibClaimPrivacyDoneButton) as MaterialButton
                            materialButton.isEnabled = true
                            tryGoToNextScreen()
                        }, Consumer<Throwable> { throwable ->
                            Timber.e(throwable)
                            materialButton.isEnabled = true
                        })
            }
        })
    }

    /**
     * Shared by a successful post: a one-step wizard finishes, otherwise the photo step replaces
     * this fragment in the onboarding container.
     */
    fun tryGoToNextScreen() {
        if (bibClaimListener.singleStep()) {
            bibClaimListener.finishWizard()
        } else {
            activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimPhotoFragment(), true)
        }
    }

    override fun onDestroyView() {
        // Disposed before super so a late response cannot run its callbacks after the view is torn
        // down.
        privacyDisposable?.dispose()
        super.onDestroyView()
    }
}
