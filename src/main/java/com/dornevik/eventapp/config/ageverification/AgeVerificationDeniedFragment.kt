/*
 * Shown after a too-young result. It explains the failure using the minimum age and event name,
 * and offers a back button that defers to the activity's back handling. An optional button opens
 * an external website named and located by the event configuration. The URL is prepared in
 * onCreate, before the view exists, and the button is hidden when no URL is configured.
 */
package com.dornevik.eventapp.config.ageverification

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils

import kotlinx.android.synthetic.main.age_verification_denied_fragment.view.*

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.CustomTabWrapper

class AgeVerificationDeniedFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ConfigManager.eventConfigurationModel.configuration.ageExternalWebUrl?.let {
            // Asks the custom-tab wrapper to prepare the external URL ahead of a possible tap;
            // nothing happens when the URL is null.
            CustomTabWrapper.getInstance().mayLaunchUrl(Uri.parse(it))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reported on each view creation under its own screen name, separate from the form's
        // "age_verification".
        AnalyticsWrapper.reportStartScreen(activity, "age_verification_failure")
        return inflater.inflate(R.layout.age_verification_denied_fragment, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().backButton.setOnClickListener{
            // Leaves navigation entirely to the activity's back handling; the fragment does not
            // pop itself.
            activity?.onBackPressed()
        }

        // Uses the same "age" and "name" placeholders as the form's description but a separate
        // failure resource; the age becomes null when no minimum is configured.
        val s = StringFormatter.fromResource(context, R.string.age_verify_failure)
            .with(
                "age",
                ConfigManager.eventConfigurationModel.configuration.ageMinimumRequired?.toString()
            )
            .with(
                "name",
                ConfigManager.eventConfigurationModel.configuration.name
            )

        requireView().instructionText.text = s.toString()

        // Here "name" is the external site's display name, not the event name.
        val s2 =  StringFormatter.fromResource(context, R.string.age_verify_failure_more)
            .with("name",
                ConfigManager.eventConfigurationModel.configuration.ageExternalWebDisplayName)

        requireView().moreInfoText.text = s2.toString()

        // The label is set even when the button ends up hidden below.
        requireView().STIVAButton.text = ConfigManager.eventConfigurationModel.configuration.ageExternalWebDisplayName

        // Visibility depends on the URL alone, so a configured URL with no display name still
        // shows the button.
        requireView().STIVAButton.visibility = if(ConfigManager.eventConfigurationModel.configuration.ageExternalWebUrl != null)
            View.VISIBLE
        else
            View.GONE

        requireView().STIVAButton.setOnClickListener{
            AnalyticsWrapper.sendButtonPressEvent(context, "age_verify_external_url")

            // Because the button is hidden without a URL, a tap normally opens a non-null
            // configured address in a tab tinted with the primary color.
            CustomTabWrapper.getInstance().openTab(
                activity,
                ConfigManager.eventConfigurationModel.configuration.ageExternalWebUrl,
                DynamicColorUtils.getPrimaryColor(
                    context!!
                )
            )
        }
    }
}
