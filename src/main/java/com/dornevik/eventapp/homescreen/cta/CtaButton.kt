/*
 * Decides the label and visibility of a home-screen call-to-action button once, when the button is
 * inflated from XML. A configured custom button that fits the current tile view type and its date
 * window takes priority. Otherwise a default state is derived from the event configuration, the
 * current time, the live tracking manager and any stored bib claim, and that state is mapped to a
 * string and a visibility. Both paths read global configuration and the clock at inflation time.
 */
package com.dornevik.eventapp.homescreen.cta

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings
import com.dornevik.eventapp.config.models.AppBibConnectMode
import com.dornevik.eventapp.config.models.EventCtaButtonSummary
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.homescreen.cta.DefaultCtaState.*
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager
import java.util.Date
import nl.sybelix.common.R
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

class CtaButton : MaterialButton {
    /**
     * Set to true only when the default state resolves to Hidden. A custom button or any other
     * state leaves it unchanged.
     */
    var isHidden: Boolean = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only inflation triggers this, so a button built with a constructor in code gets no text or
     * visibility from this class.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setTextAndVisibility()
    }

    private fun setTextAndVisibility() {

        // A null button list and a list with no usable entry both fall back to the default state.
        if (ConfigManager.eventConfigurationModel.ctaButtons != null) {
            val ctaButton = customCtaState
            if (ctaButton != null) {
                setButton(ctaButton)
            } else {
                setDefaultCtaState()
            }
        } else {
            setDefaultCtaState()
        }

        // Applied after either path, so the accent colour overrides whatever text colour the
        // chosen state left.
        if (Boston.isBoston()) {
            setTextColor(ContextCompat.getColor(context, com.dornevik.eventapp.critztybeerunfest.R.color.colorAccent))
        }
    }

    /**
     * Picks one configured button. Entries restricted to another view type are dropped, and
     * entries for exactly the current view type are sorted ahead of unrestricted ones. For
     * example, if an unrestricted button and one tied to the current view type are both in their
     * windows, the tied one is returned. The sort is stable, so ties keep configuration order.
     */
    val customCtaState: EventCtaButtonSummary?
        get() {
            val ctaButtons = ConfigManager.eventConfigurationModel.ctaButtons ?: return null

            val visibleButtons = ctaButtons.filter { ctaButton -> ctaButton.VisibleForViewType == null || ctaButton.VisibleForViewType == AppViewTypeSettings.getEventTileViewType(context) }
            if (visibleButtons.isEmpty()) {
                return null
            }
            // buttons meant for the current view type come first
            val sortedButtons = visibleButtons.sortedWith(Comparator { first, second ->
                compareValues(
                    second.VisibleForViewType == AppViewTypeSettings.getEventTileViewType(this.context),
                    first.VisibleForViewType == AppViewTypeSettings.getEventTileViewType(this.context)
                )
            })

            val ctaButtonsWithinDates = sortedButtons.filter { ctaButton ->
                val visibleFrom = ctaButton.VisibleFrom
                val visibleTill = ctaButton.VisibleTill
                // A button missing either date never shows. Now must lie strictly between the two
                // dates, so the boundary instants count as outside.
                visibleFrom != null && visibleTill != null && visibleFrom.before(Date()) && visibleTill.after(Date())
            }

            return if (ctaButtonsWithinDates.none()) null else ctaButtonsWithinDates.first()
        }

    /**
     * Checks states in a fixed priority order and returns the first that holds. An open
     * registration window therefore wins over live tracking states even if they overlap, and a
     * stored bib claim turns a live event into StartRun instead of LiveNow.
     */
    val defaultCtaState: DefaultCtaState
        get() {
            // Without a configuration block no button is shown.
            val configuration = ConfigManager.eventConfigurationModel.configuration ?: return Hidden

            val eventId = EventApp.getApp().eventId
            if (eventId != null && eventId == 1147) { // this event always shows live tracking
                return LiveNow
            }

            val currentTime = Date()
            val openTime = configuration.registrationOpenTimeUtc
            val closeTime = configuration.registrationCloseTimeUtc

            if (openTime != null && closeTime != null) {
                if (currentTime.after(openTime) && currentTime.before(closeTime) && !configuration.registrationUrl.isNullOrEmpty()) {
                    return Register
                }
            }

            val dateLiveTrackingAvailableFrom = configuration.liveTrackingAvailableFromUtc
            if (configuration.featureLiveTracking && dateLiveTrackingAvailableFrom != null) {
                // Matches the seven days before live tracking opens. For instance, three days
                // before the start yields LiveTrackingBeforeEvent, while the start instant itself
                // is excluded and falls through to the next checks.
                if (currentTime.after(DateUtil.addDaysToDate(dateLiveTrackingAvailableFrom, -7))
                    && currentTime.before(dateLiveTrackingAvailableFrom)
                ) {
                    return LiveTrackingBeforeEvent
                }
            }

            if (configuration.featureLiveTracking && EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow()) {
                if (context != null && BibClaimManager.getBibClaim(
                        context,
                        EventApp.getApp().eventId!!
                    ) != null
                ) {
                    return StartRun
                }

                return LiveNow
            }

            val dateLiveTrackingAvailableTill: Date? = configuration.liveTrackingAvailableTillUtc
            // Results needs live tracking to have ended and either a results URL or the built-in
            // results feature.
            if (dateLiveTrackingAvailableTill != null && currentTime.after(dateLiveTrackingAvailableTill) && (StringUtil.isNotNullOrEmpty(configuration.resultsUrl) || ConfigManager.eventConfigurationModel.configuration.featureEventResultsEnabled)) {
                return Results
            }

            return DefaultCtaState.Hidden
        }

    /**
     * Maps the default state to text and visibility. Only Hidden sets isHidden, and StartRun
     * leaves visibility as it was when bib connect mode is Disabled.
     */
    private fun setDefaultCtaState() {
        when {
            defaultCtaState == Register -> {
                visibility = if (StringUtil.isNullOrEmpty(ConfigManager.eventConfigurationModel.configuration.registrationUrl)){
                    View.GONE
                } else{
                    View.VISIBLE
                }
                text = context.getString(R.string.register)
            }

            defaultCtaState == LiveTrackingBeforeEvent -> {
                visibility = View.VISIBLE

                text = context.getString(R.string.live_tracking)
            }

            defaultCtaState == LiveNow -> {
                visibility = View.VISIBLE

                text = context.getString(R.string.live_tracking)
            }

            defaultCtaState == StartRun -> {
                if (ConfigManager.eventConfigurationModel.configuration.featureBibConnectMode != AppBibConnectMode.Disabled) {
                    visibility = View.VISIBLE
                    setText(com.dornevik.eventapp.critztybeerunfest.R.string.event_timing_card_race_start_race_button)
                }
            }

            defaultCtaState == Results -> {
                visibility = View.VISIBLE

                text = context.getString(R.string.results)
            }

            defaultCtaState == Hidden -> {
                visibility = View.GONE
                isHidden = true
            }
        }
    }

    /**
     * Shows the configured caption as-is and leaves isHidden untouched.
     */
    private fun setButton(buttonSummary: EventCtaButtonSummary) {
        visibility = View.VISIBLE
        text = buttonSummary.Caption
    }
}
