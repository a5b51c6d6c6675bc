/*
 * Shows a participant's finish: a header with the race name, the finish time or a status such as
 * did not finish, and an average pace or speed line. Call setCurrentRace first to choose pace or
 * speed and store the race, then pass in a ParticipantResult or a ParticipantSummary. Once a
 * result has been set, it takes precedence over any summary. Speed formatting depends on a global
 * app setting, so setFinishTime swaps in this card's choice and restores the old value afterwards.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType

import kotlinx.android.synthetic.main.timing_card_finish.view.*

import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings

class FinishTimeCard : FrameLayout {

    private var raceSummary: EventRacesModel.EventRaceSummary? = null

    /**
     * This is the card's own choice between pace and speed, set by setCurrentRace. The default of
     * true applies until a race is set.
     */
    private var showSpeedInPace = true

    /**
     * Once this is non-null, setParticipantSummary returns before drawing anything, so a later
     * summary never replaces a result.
     */
    private var participantResult: ParticipantResult? = null

    private var participantSummary: ParticipantSummary? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.timing_card_finish, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.timing_card_finish, this)
    }

    /**
     * Each invalid validity replaces the finish time with a status string and hides the pace line
     * with INVISIBLE, which keeps its space in the layout. Any other validity, including null,
     * keeps the time, shows the pace line again and rebuilds the header from raceSummary.
     */
    private fun loadDNFView(result: ParticipantResult) {

        if (result.validity != null && result.validity === ParticipantResult.ValidityStatus.DidNotStart) {
            participantFinishTimeText?.run {
                setText(R.string.event_timing_live_tracking_participant_state_did_not_start)
            }
            participantFinishDescriptionText?.run {
                visibility = INVISIBLE
            }
        } else if (result.validity != null && result.validity === ParticipantResult.ValidityStatus.Disqualified) {
            participantFinishTimeText?.run {
                setText(R.string.event_timing_live_tracking_participant_state_disqualified)
            }
            participantFinishDescriptionText?.run {
                visibility = INVISIBLE
            }
        } else if (result.validity != null && result.validity === ParticipantResult.ValidityStatus.DidNotFinish) {
            participantFinishTimeText?.run {
                setText(R.string.event_timing_live_tracking_participant_state_did_not_finish)
            }
            participantFinishDescriptionText?.run {
                visibility = INVISIBLE
            }
        } else if (result.validity != null && result.validity === ParticipantResult.ValidityStatus.MightNotFinish) {
            participantFinishTimeText?.run {
                setText(R.string.event_timing_live_tracking_participant_state_might_not_finish)
            }
            participantFinishDescriptionText?.run {
                visibility = INVISIBLE
            }
        } else {
            participantFinishHeaderText?.run {
                // A null raceSummary gives only the finished string. Otherwise the race name is
                // appended after a space.
                text = if (raceSummary == null) {
                    resources.getString(R.string.event_timing_finished)
                } else {
                    String.format("%s %s", resources.getString(R.string.event_timing_finished), raceSummary?.Name)
                }
            }
            participantFinishDescriptionText?.run {
                visibility = VISIBLE
            }
        }
    }

    /**
     * With a null pace, the description keeps whatever text it already had.
     */
    private fun setFinishTime(t: String?, pace: Double?) {
        participantFinishTimeText.text = t

        // Temporarily apply this card's pace setting while formatting the speed.
        val snelheid = BaseAppSettings.get().showSnelheidInPace()
        // This is set before the formatter runs, so the formatted value follows the same choice as
        // the label below.
        BaseAppSettings.get().snelheidInPace(showSpeedInPace)

        if (pace != null) {
            participantFinishDescriptionText?.run {
                val measurementUnit = if (showSpeedInPace)
                    nl.sybelix.common.R.string.averagepace
                else nl.sybelix.common.R.string.averagespeed

                text = context.getString(measurementUnit) + " " + RunDataFormatter.getFormattedSpeed(pace, true, false)
            }
        }

        //Restore local app setting
        BaseAppSettings.get().snelheidInPace(snelheid)
    }

    fun setColor(c: Int) {
        participantFinishTimeText?.run {
            setTextColor(c)
        }
    }

    fun setCurrentRace(race: EventRacesModel.EventRaceSummary?) {
        participantFinishHeaderText?.run {
            // A null race, or one with a null or empty name, gives the header without a race name.
            text = if (race?.Name == null || race.Name.isEmpty()) {
                resources.getString(R.string.event_timing_finished)
            } else {
                String.format("%s %s", resources.getString(R.string.event_timing_finished), race.Name)
            }
        }

        // Cycling races always show speed instead of pace.
        showSpeedInPace = if (race == null) {
            // Without a race, the global setting is used as it is. With a race, cycling forces
            // speed and every other sport follows the global setting.
            BaseAppSettings.get().showSnelheidInPace()
        } else {
            race.sportType != SportType.CYCLING && BaseAppSettings.get().showSnelheidInPace()
        }
        // setCurrentRace does not redraw the time or pace line, so it must run before a result or
        // summary is supplied for the chosen unit to take effect.
        raceSummary = race
    }

    /**
     * Null results are ignored, so the card and any earlier result stay as they were. The time is
     * drawn before loadDNFView runs, so for an invalid result the status text overwrites the time
     * just written.
     */
    fun setParticipantResult(result: ParticipantResult?) {
        if (result != null) {
            participantResult = result
            setFinishTime(participantResult!!.displayTime, result.speedInKmH.toDouble())
            loadDNFView(participantResult!!)
        }
    }

    /**
     * The summary is always stored, but it is only drawn while no result has been set.
     */
    fun setParticipantSummary(participantSummary: ParticipantSummary?) {

        this.participantSummary = participantSummary

        if (participantResult != null) {
            return
        }

        when (this.participantSummary?.state) {
            // A finished summary gets a display time built from timeFromStartInS, paired with the
            // summary's speed. The other states only set the status text and leave the header and
            // pace line unchanged.
            ParticipantSummary.State.FINISHED -> setFinishTime(RunDataFormatter.secondesToDisplay(this.participantSummary?.timeFromStartInS!!.toLong(), true), this.participantSummary!!.speedInKmH)
            ParticipantSummary.State.DID_NOT_FINISH -> participantFinishTimeText?.run {
                text = context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish)
            }
            ParticipantSummary.State.MIGHT_NOT_FINISH -> participantFinishTimeText?.run {
                text = context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish)
            }
            ParticipantSummary.State.DID_NOT_START -> participantFinishTimeText?.run {
                text = context.getString(R.string.event_timing_live_tracking_participant_state_did_not_start)
            }
            ParticipantSummary.State.DISQUALIFIED -> participantFinishTimeText?.run {
                text = context.getString(R.string.event_timing_live_tracking_participant_state_disqualified)
            }
            else -> {}
        }
    }
}
