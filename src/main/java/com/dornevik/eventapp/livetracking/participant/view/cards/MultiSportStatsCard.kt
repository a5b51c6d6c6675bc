/*
 * Shows a participant's multi-sport race status: a header with state and race name, an elapsed
 * time, an optional expected finish line, a progress bar and a per-leg list. setRaceSummary should
 * run before the other setters, because the header and legs read raceSummary only when those
 * setters run. Live positions fill the card until setParticipantResult delivers a final result.
 * After that the stored result makes every later live-position update return early, so the final
 * result stays on screen. setColor tints the progress view and the time text.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.util.MultiSportUtil
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.timing_card_stats_multi_sport.view.*
import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.DateUtil

class MultiSportStatsCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        View.inflate(context, R.layout.timing_card_stats_multi_sport, this)

    }

    /**
     * Supplies the header name and leg layout. Changing it later does not refresh text already
     * shown.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null
    /**
     * Stays null until a result is shown, then acts as a latch that blocks live-position updates.
     */
    private var result: ParticipantResult? = null
    /**
     * Formats the expected finish as hours and minutes, in the default time zone and locale that
     * SimpleDateFormat picks up.
     */
    val sdfTime = SimpleDateFormat("HH:mm")

    fun setColor(color: Int) {
        multiSportStatsCardProgress.setColor(color)
        multiSportStatsCardTimeText.setTextColor(color)
    }

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {

        // ignore if result is already set
        if (result != null) {
            return
        }
        if (liveRacePosition == null || liveRacePosition.position == null) {
            return
        }

        // Only STARTED counts as still racing; every other state takes the finished wording and
        // the recorded time.
        val statesStarted = liveRacePosition.position!!.state == ParticipantSummary.State.STARTED
        val participantSummary = liveRacePosition.position

        // Example: a started participant in race "Sprint" gets the attending string, a space, then
        // "Sprint"; with no summary, String.format prints "null" as the name.
        multiSportStatsCardHeaderText.text = String.format("%s %s", context.getString(if (statesStarted) nl.sybelix.common.R.string.attending else R.string.event_timing_finished), raceSummary?.Name)
        // A started participant shows the interpolated time from start, anyone else the recorded
        // time; either is truncated to whole seconds before RunDataFormatter formats it.
        multiSportStatsCardTimeText.text = RunDataFormatter.secondesToDisplay((if (statesStarted) participantSummary!!.interpolatedTimeFromStartInS else participantSummary!!.timeFromStartInS).toLong(), false)

        val estimatedFinishTime = participantSummary.estimatedFinishTimeUtc
        // The finish line appears only while started and with an estimate; otherwise it is hidden.
        if (estimatedFinishTime != null && statesStarted) {

            val finishText = StringFormatter.fromResource(context, R.string.event_timing_live_tracking_expected_finish_at)
                    .with("time", sdfTime.format(estimatedFinishTime))
                    .format()
            multiSportStatsCardFinishText.text = finishText.let {
                // With an accuracy of zero nothing is appended; otherwise " ± " and DateUtil's
                // remaining-time text for accuracyInS seconds are added.
                if (participantSummary.accuracyInS != 0) {
                    it + " \u00B1 " + DateUtil.remainingTimeString(context, participantSummary.accuracyInS.toLong())
                } else {
                    it
                }
            }
            multiSportStatsCardFinishText.visibility = View.VISIBLE

        } else {
            multiSportStatsCardFinishText.visibility = View.GONE
        }
        // Progress division and leg list update only when both the live position and the race
        // summary carry legs.
        liveRacePosition.legs?.let {
            raceSummary?.legs?.let {
                multiSportStatsCardProgress.setDivision(raceSummary, liveRacePosition.legs)
                raceSummary?.let {
                    multiSportStatsCardLegs.setLegs(it, liveRacePosition.legs)
                }
            }
        }
    }

    fun setParticipantResult(participantResult: ParticipantResult?) {
        if (participantResult != null) {
            // Stored first, so any later setLiveRacePosition call returns early and cannot
            // overwrite this result.
            result = participantResult
            // Validity Ok gives the finished header; any other validity shows the attending text.
            val statesFinished = participantResult.validity == ParticipantResult.ValidityStatus.Ok
            multiSportStatsCardHeaderText.text = String.format("%s %s", context.getString(if (statesFinished) R.string.event_timing_finished else nl.sybelix.common.R.string.attending), raceSummary?.Name)
            multiSportStatsCardTimeText.text = participantResult.displayTime
            multiSportStatsCardFinishText.visibility = View.GONE
            // Nothing in this class makes the progress bar visible again once a result has hidden
            // it.
            multiSportStatsCardProgress.visibility = View.GONE
            raceSummary?.let {
                // If the result has no legs, `?: return` leaves the method and the leg view keeps
                // its old content. Otherwise MultiSportUtil turns the result legs into live-leg
                // form so the same leg view can draw them.
                multiSportStatsCardLegs.setLegs(it, MultiSportUtil.resultToLiveLegs(participantResult.legs ?: return))
            }
        }
    }

    /**
     * Null is stored as given and clears the summary.
     */
    fun setRaceSummary(raceSummary: EventRacesModel.EventRaceSummary?) {
        this.raceSummary = raceSummary
    }

}
