/*
 * Collects a participant's bib number (or family name), date of birth and, in one connect mode, an
 * email address, then asks the event API to connect the bib. onCreate builds the date formatter,
 * and onViewCreated reads the arguments and calls setupScreenForBibRegistration, which fills the
 * form from saved values and attaches listeners. Those listeners keep mBibTag, mEmail and
 * mDateOfBirth in step with the inputs. The Next button runs tryGoToNextScreen, which checks the
 * form, sends the request and, on success, saves a BibClaim, passes a Registration to the
 * listener, sets up notifications and opens BibClaimGpsFragment; otherwise it shows the error.
 * onStop cancels a request that is still pending.
 */
package com.dornevik.eventapp.livetracking.bibclaim.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.BibConnectModel
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.locale.LocaleManager
import com.dornevik.eventapp.config.models.AppBibConnectMode
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import com.dornevik.eventapp.livetracking.bibclaim.base.BibClaimBaseFragment
import com.dornevik.eventapp.livetracking.models.BibClaim
import com.dornevik.eventapp.notifications.NotificationWrapper

import nl.sybelix.common.AnalyticsSettings
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

import retrofit2.Call

class BibNumberFragment : BibClaimBaseFragment() {
    // false: the form asks for the family name instead of the bib number
    internal var areBibsAvailable = false
        private set
    private var mBibTag: String? = null
    /**
     * Defaults to 1 January 1980, which is the date the picker starts on when nothing was saved;
     * because it is not null, the birthday check in tryGoToNextScreen fails only if the picker
     * hands back null.
     */
    private var mDateOfBirth: LocalDate? = LocalDate()
            .withMonthOfYear(1)
            .withDayOfMonth(1)
            .withYear(1980)
    private var mEmail: String? = null
    /**
     * Set in onCreate, which runs before onViewCreated, so it is ready when prefilling and the
     * date picker format dates for display.
     */
    private var fmt: DateTimeFormatter? = null
    /**
     * Kept so that onStop can cancel a connect request that is still in flight.
     */
    private var connectBibCall: Call<BibConnectModel>? = null
    /**
     * Needs the inflated view, since every lookup goes through requireView. Prefilling runs before
     * the text watchers are attached, so the prefilled setText calls do not pass through them;
     * tryPrefillFromSettings assigns the fields directly.
     */
    private fun setupScreenForBibRegistration() {
        tryPrefillFromSettings()
        val emailLayout = requireView().findViewById<TextInputLayout>(R.id.bibClaimEmailTextInputLayout)
        // Even when the email field is hidden, mEmail may still hold a saved address from
        // prefilling, and that address is sent with the connect request.
        emailLayout.visibility = if (ConfigManager.eventConfigurationModel.configuration.featureBibConnectMode == AppBibConnectMode.VerifyBibDobAndEmail) View.VISIBLE else View.GONE
        val emailEditText = requireView().findViewById<TextInputEditText>(R.id.bibClaimEmailEditText)
        emailEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Only non-empty text is stored, so clearing the field keeps the last typed
                // address in mEmail instead of resetting it.
                if (StringUtil.isNotNullOrEmpty(charSequence.toString())) {
                    mEmail = charSequence.toString()
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        val dobEditText = requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)
        // The date field has no text input, so getting focus opens the picker instead of the
        // keyboard.
        dobEditText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // hide the keyboard and show the date picker instead
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                showDatePickerDialog()
            }
        }
        val next = requireView().findViewById<MaterialButton>(R.id.bibClaimNextButton)
        next?.setOnClickListener(View.OnClickListener {
            tryGoToNextScreen()
            AnalyticsWrapper.sendButtonPressEvent(context, "bib_claim_number_click_on_next")
        })
        // The focus listener fires only when focus changes, so this click handler reopens the
        // picker when the field already has focus.
        dobEditText?.setOnClickListener(View.OnClickListener { showDatePickerDialog() })
        val bibEditText = requireView().findViewById<TextInputEditText>(R.id.bibClaimBibOrNameText)
        bibEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only non-empty text is stored, so mBibTag stays null until something is typed or
                // prefilled, and emptying the field sets it back to null.
                mBibTag = if (StringUtil.isNotNullOrEmpty(s.toString())) s.toString() else null
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun showDatePickerDialog() {
        // The picker opens on the current mDateOfBirth, which is the saved date, the 1980 default
        // or the last pick.
        val datePickerFragment = DatePickerFragment.newInstance(mDateOfBirth, object : DatePickerFragment.DatePickerListener {
            override fun onDateSelected(date: LocalDate?) {
                mDateOfBirth = date
                val editText = requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)
                editText?.setText(mDateOfBirth!!.toString(fmt))
            }
        })
        datePickerFragment.show(fragmentManager!!, "Fdsa")
    }

    /**
     * Puts the screen back in form mode, with the loader gone and the form and error text visible.
     * A null error leaves the previous message text in place.
     */
    private fun showFormError(error: String?) {
        val loading = requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer)
        loading?.visibility = View.GONE
        val form = requireView().findViewById<LinearLayout>(R.id.bibClaimFormContainer)
        form?.visibility = View.VISIBLE
        val errorMessage = requireView().findViewById<TextView>(R.id.bibClaimErrorTextView)
        errorMessage?.visibility = View.VISIBLE
        if (error != null) {
            errorMessage?.text = error
        }
    }

    private fun showLoading(loading: Boolean) {
        val form = requireView().findViewById<LinearLayout>(R.id.bibClaimFormContainer)
        // INVISIBLE rather than GONE keeps the form's space in the layout while the loader shows.
        form?.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        val loadingContainer = requireView().findViewById<LinearLayout>(R.id.bibClaimLoadingContainer)
        loadingContainer?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Reads the saved email, bib tag and birth date for the current event and copies any that
     * exist into both the fields and the inputs.
     */
    private fun tryPrefillFromSettings() {
        val eventId = EventApp.getApp().getEventId()!!
        mEmail = BibClaimManager.getEmail(context!!, eventId)
        if (mEmail != null && ConfigManager.eventConfigurationModel.configuration.featureBibConnectMode == AppBibConnectMode.VerifyBibDobAndEmail) {
            val emailEditText = requireView().findViewById<TextInputEditText>(R.id.bibClaimEmailEditText)
            emailEditText.setText(mEmail)
        }
        mBibTag = BibClaimManager.getBibTag(context!!, eventId)
        if (mBibTag != null) {
            val bibEditText = requireView().findViewById<TextInputEditText>(R.id.bibClaimBibOrNameText)
            bibEditText?.setText(mBibTag)
        }
        val dateTime = BibClaimManager.getBirthDate(context!!, eventId)
        if (dateTime != null) {
            mDateOfBirth = dateTime
            val editText = requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)
            editText?.setText(mDateOfBirth!!.toString(fmt))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ISO date pattern, year-month-day, used only for showing dates; the request uses its own
        // formatter.
        fmt = ISODateTimeFormat.date().withLocale(LocaleManager.getLocale(resources))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AnalyticsWrapper.reportStartScreen(activity, "Bib claim - number")
        return inflater.inflate(R.layout.race_onboarding_bib_fragment, null)
    }

    override fun onStop() {
        super.onStop()
        // Stops the pending connect request once the fragment is no longer visible.
        connectBibCall?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TYPE_NULL blocks typed input, so the birth date can only come from the picker.
        requireView().findViewById<TextInputEditText>(R.id.bibTagDoBEditText)?.inputType = InputType.TYPE_NULL
        if (arguments != null) {
            // With a bundle that lacks the key this becomes true, but with no arguments at all the
            // field keeps its false default.
            areBibsAvailable = arguments!!.getBoolean("areBibAvailable", true)
            if (!areBibsAvailable) {
                val bibOrName = requireView().findViewById<TextInputLayout>(R.id.bibClaimBibOrNameInputLayout)
                // In family-name mode only the hint changes; the text is still sent as the bib
                // tag.
                bibOrName?.hint = getString(R.string.onboarding_bibnumber_enterfamilyname)
            }
        }
        step = 1
        setToolbar(view.findViewById<Toolbar>(R.id.race_onboarding_toolbar))
        setupScreenForBibRegistration()
    }

    /**
     * Checks the birth date first, then the bib tag, and stops at the first missing one. For
     * example, an empty bib field with the default date shows the enter-bib error.
     */
    fun tryGoToNextScreen() {
        if (mDateOfBirth == null) {
            showFormError(getString(R.string.race_onboarding_error_enter_birthday))
            return
        }
        if (mBibTag == null) {
            showFormError(getString(R.string.race_onboarding_error_enter_bib))
            return
        }
        showLoading(true)

        // request the bib connection
        connectBibCall = EventApiClient.getTrackMeService().connectBib(EventApp.getApp().getEventId()!!, mBibTag, mDateOfBirth!!.toString(ISODateTimeFormat.yearMonthDay()), false, mEmail)
        connectBibCall!!.enqueue(object : ApiCallback<BibConnectModel>() {
            override fun onSuccess(bibConnectModel: BibConnectModel) {
                // A response that arrives but is not OK is handled in the else branch, which shows
                // a status message that depends on areBibsAvailable.
                if (bibConnectModel.isOk) {
                    AnalyticsSettings.setUserRole(context, "Participant")
                    // create claim object
                    val eventId = EventApp.getApp().getEventId()!!
                    // Saves the claim built from the form values and the IDs returned by the
                    // server, so a later visit to this screen can prefill it.
                    val claim = BibClaim(eventId, mDateOfBirth, bibConnectModel.externalId, bibConnectModel.raceId, bibConnectModel.waveId, mBibTag, mEmail)
                    BibClaimManager.saveBibClaim(context!!, claim)

                    // create registration
                    val reg = Registration()
                    reg.externalId = bibConnectModel.externalId
                    reg.eventId = eventId
                    // The listener receives a Registration that holds only the external ID and the
                    // event ID.
                    bibClaimListener.setRegistration(reg)

                    // register app for push
                    NotificationWrapper.getInstance().setupNotifications(true)

                    // go to next screen
                    activityListener.replaceFragment(R.id.race_onboarding_container, BibClaimGpsFragment(), true)
                } else {
                    showLoading(false)
                    showFormError(bibConnectModel.getStatusString(context!!, areBibsAvailable))
                }
            }

            override fun onFailure(t: Throwable) {
                // showFormError also hides the loader and shows the form again, so a failed
                // request returns to the editable form with the exception message.
                showFormError(t.message)
            }
        })
    }

    /**
     * Only calls through to the superclass. connectBibCall stays set until the next request
     * replaces it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
