/*
 * Collects a date of birth in three fields (day, month and year) and moves focus forward as each
 * field fills with a plausible value. On Continue, it joins the fields and parses them as one
 * ddMMyyyy date. A birth date older than the configured minimum age is stored with an approved
 * flag, and MainActivity is started. A future or unparseable date shows an inline error. Any other
 * date is stored with a false flag, the fields are cleared, and the hosting
 * AgeVerificationActivity swaps in the denied fragment.
 */
package com.dornevik.eventapp.config.ageverification

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.util.KeyboardUtil

import kotlinx.android.synthetic.main.age_verification_form_fragment.view.*

import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.AnimationHelper
import nl.sybelix.common.util.CustomTabWrapper

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import timber.log.Timber

class AgeFormFragment : Fragment() {

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The synthetic accessors on requireView() work here because onViewCreated runs only after
        // onCreateView has returned the inflated layout.
        val textView: TextView = requireView().explanationText
        // Fills the "name" and "age" placeholders from the event configuration; when no minimum
        // age is configured, null is passed for "age".
        val s = StringFormatter.fromResource(context, R.string.age_verify_description)
            .with(
                "name",
                ConfigManager.eventConfigurationModel.configuration.name
            )
            .with(
                "age",
                ConfigManager.eventConfigurationModel.configuration.ageMinimumRequired?.toString()
            )

        textView.text = s.toString()

        requireView().continueButton.setOnClickListener { tryVerifyDoB() }

        // Jump to the month field once a valid day has been typed
        requireView().editTextDate.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Only a two-character entry is checked, so typing "5" never moves focus; the user
                // has to type "05".
                if (s == null || s.length != 2)
                    return

                try {
                    // Text that is not a number, such as "a1", throws here and is swallowed by the
                    // empty catch, so focus stays put.
                    val date = s.toString().toInt()

                    // This is only a range check, so "31" jumps to the month field whatever month
                    // follows; the real calendar check happens when tryVerifyDoB parses the date.
                    if (date < 1 || date > 31)
                        return

                    requireView().editTextMonth.requestFocus()
                } catch (ex: NumberFormatException) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Jump to the year field once a valid month has been typed
        requireView().editTextMonth.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                if (s == null || s.length != 2)
                    return

                try {
                    val date = s.toString().toInt()

                    // Values outside 1 to 12, for example "13", keep focus in the month field.
                    if (date < 1 || date > 12)
                        return

                    requireView().editTextYear.requestFocus()
                } catch (ex: NumberFormatException) {
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Close the keyboard once the full year has been typed
        requireView().editTextYear.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The keyboard hides at exactly four characters; the year is not checked to be
                // numeric here.
                if (s == null || s.length != 4)
                    return

                KeyboardUtil.hideKeyboardFromFragment(context, requireView().editTextYear)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Opens the configured privacy URL in a custom tab tinted with the event's primary color,
        // after logging the press.
        requireView().privacyLink.setOnClickListener{
            AnalyticsWrapper.sendButtonPressEvent(context, "age_verify_privacy_url")

            CustomTabWrapper.getInstance().openTab(
                activity,
                ConfigManager.eventConfigurationModel.configuration.agePrivacyUrl,
                DynamicColorUtils.getPrimaryColor(
                    context!!
                )
            )
        }

        // Starting on the day field lets the three watchers above carry entry through day, month
        // and year in order.
        requireView().editTextDate.requestFocus()
        KeyboardUtil.openKeyboard(requireView().editTextDate)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The screen view is reported each time the view is created, not once per fragment
        // instance.
        AnalyticsWrapper.reportStartScreen(activity, "age_verification")
        return inflater.inflate(R.layout.age_verification_form_fragment, container, false)
    }

    /**
     * Reached only on the too-young path; the error and all three fields are cleared before the
     * denied fragment replaces this one.
     */
    private fun continueToDeniedFragment() {

        hideError()

        requireView().editTextDate.setText("")
        requireView().editTextMonth.setText("")
        requireView().editTextYear.setText("")

        (activity as AgeVerificationActivity?)?.replaceFragment(R.id.ageVerificationFragmentContainer, AgeVerificationDeniedFragment(), true)
    }

    private fun hideError() {
        requireView().errorText.visibility = View.GONE
    }

    /**
     * The error fades in over 300 ms, while hideError removes it at once by setting GONE.
     */
    private fun showInvalidDateError() {
        requireView().errorText.text = getString(R.string.invalid_date)
        AnimationHelper.fadeView(requireView().errorText, View.VISIBLE, 300)
    }

    /**
     * Joins the raw field texts, for example "05", "03" and "2001" become "05032001". Input the
     * pattern cannot turn into a real date, such as day 31 in February, throws and shows the
     * invalid-date error.
     */
    private fun tryVerifyDoB() {

        var dateTime: DateTime? = null

        val dtf = DateTimeFormat.forPattern("ddMMyyyy")

        try {
            dateTime = dtf.parseDateTime(String.format(
                "%s%s%s",
                requireView().editTextDate.text,
                requireView().editTextMonth.text,
                requireView().editTextYear.text
            ))
        } catch (ex: Exception) {
            showInvalidDateError()
            return
        }

        if (dateTime == null)
            return

        hideError()

        // The birth date must fall strictly before the moment the minimum age (18 when the event
        // sets none) ago. For example, a birth date of today's date 18 years back parses to
        // midnight, which is earlier than that moment, so it passes.
        val minimumAge = ConfigManager.eventConfigurationModel.configuration.ageMinimumRequired ?: 18
        if(dateTime.isBefore(DateTime.now().minusYears(minimumAge)))
        {
            Timber.d("We're old enough")

            // Stores the birth moment in epoch millis together with the approved flag, under the
            // keys declared next to AgeVerificationActivity.
            Prefs.putLong(AGE_VERIFICATION_DATE, dateTime.millis)
            Prefs.commitBoolean(AGE_VERIFICATION_APPROVED, true)

            // Starts MainActivity without finishing the verification activity here.
            startActivity(Intent(context, MainActivity::class.java))

        }
        else
        {
            // A date in the future is treated as an input error, not as being too young, and
            // nothing is stored.
            if(dateTime.isAfterNow)
            {
                showInvalidDateError()
                return
            }
            else
            {
                Timber.d("We're too young.")

                // The birth date is saved even on denial, together with a false approved flag.
                Prefs.putLong(AGE_VERIFICATION_DATE, dateTime.millis)
                Prefs.putBoolean(AGE_VERIFICATION_APPROVED, false)

                continueToDeniedFragment()

            }

        }
    }
}
