/*
 * Builds a vertical list of rows showing one participant's finished multisport result. Each sport
 * leg gets a block with its split rows, and each transition gets a one-line row, numbered in
 * order. The race summary must be set through setEventRaceSummary before setParticipantResult,
 * because only setParticipantResult rebuilds the card; without the summary only transition rows
 * appear. A leg block matches splits to the leg by id and shows only the first consecutive run of
 * that leg's splits.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.api.models.results.ResultLeg
import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.SportType

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter

class MultiSportResultSplitsCard : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both constructor chains end here or in the four-argument constructor, and both force
     * vertical orientation so legs and transitions stack.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Read only when building sport leg rows; storing it does not redraw the card.
     */
    private var eventRaceSummary: EventRacesModel.EventRaceSummary? = null

    fun setEventRaceSummary(eventRaceSummary: EventRacesModel.EventRaceSummary?) {
        this.eventRaceSummary = eventRaceSummary
    }

    fun setParticipantResult(result: ParticipantResult?) {

        // A null result, split list or leg list returns before removeAllViews, so the rows drawn
        // earlier stay on screen.
        val splits = result?.splits ?: return
        val legs = result.legs ?: return

        val inflater = LayoutInflater.from(context)

        removeAllViews()

        // Counts transitions only, so the first transition is labelled 1 and the second 2, however
        // many sport legs sit between them.
        var transitionCount = 1
        for (leg in legs) {
            if (leg == null) {
                continue
            }

            if (leg.sportType === SportType.TRANSITION) {
                addTransitionRow(leg, transitionCount, inflater)
                transitionCount++
            } else {
                // Without a race summary a sport leg is skipped entirely, while transition rows
                // are still drawn.
                val raceSummary = eventRaceSummary ?: continue
                addLegRow(leg, raceSummary, splits, inflater)
            }
        }
    }

    private fun addLegRow(leg: ResultLeg, raceSummary: EventRacesModel.EventRaceSummary, splits: List<SplitResult>?, inflater: LayoutInflater) {
        // An empty split list draws nothing for the leg, not even its sport icon.
        if (splits == null || splits.isEmpty()) {
            return
        }

        val view = inflater.inflate(R.layout.event_timing_card_multisport_splits_leg_container, this, false)
        val container = view.findViewById<ViewGroup>(nl.sybelix.common.R.id.container)
        val sportImageView = view.findViewById<ImageView>(R.id.sport_image_view)

        // In 12-hour mode the icon gets the same wider dimension that makeLegSplitRow gives the
        // passing-time view.
        if (!DateFormat.is24HourFormat(context)) {
            // Change layout to have more space for showing fixed time (AM/PM)
            val layoutParams = sportImageView.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            sportImageView.layoutParams = layoutParams
        }

        addView(view)

        sportImageView.setImageResource(leg.sportType.iconResId)

        // Splits matching the leg are added. The first split after them ends the scan and is shown
        // only if it belongs to a transition leg. For splits swim1, swim2, T1, bike1 and the swim
        // leg, rows swim1, swim2 and T1 are added and bike1 is never reached. Splits before the
        // leg's first match are skipped.
        var legIsOpen = false
        for (split in splits) {
            if (split.legId == leg.id) {
                legIsOpen = true
                container.addView(makeLegSplitRow(inflater, split, leg.sportType))
            } else if (legIsOpen) {
                val legOnSplit = raceSummary.getLegById(split.legId)

                // The closing row is formatted with the transition leg's sport type, which is
                // TRANSITION here.
                if (legOnSplit != null && legOnSplit.sportType === SportType.TRANSITION) {
                    container.addView(makeLegSplitRow(inflater, split, legOnSplit.sportType))
                }
                break
            }
        }
    }

    private fun addTransitionRow(leg: ResultLeg, transitionCount: Int, inflater: LayoutInflater) {
        val view = inflater.inflate(R.layout.timing_card_multi_sport_splits_transition_row, this, false)

        val text: String
        // A zero duration counts as no recorded transition time: the label omits the time and is
        // drawn in the secondary color below.
        if (leg.durationInS == 0) {
            text = StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_no_time)
                    .with("number", transitionCount)
                    .format()
        } else {
            text = StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_with_time)
                    .with("number", transitionCount)
                    .with("time", RunDataFormatter.secondesToDisplay(leg.durationInS.toLong(), false))
                    .format()
        }

        val textView = view.findViewById<TextView>(R.id.text_view)
        textView.text = text

        val textColor: Int
        if (leg.durationInS != 0) {
            textColor = context.resources.getColor(nl.sybelix.common.R.color.text_primary_dark)
        } else {
            textColor = context.resources.getColor(nl.sybelix.common.R.color.text_secondary_dark)
        }

        textView.setTextColor(textColor)

        addView(view)
    }

    private fun makeLegSplitRow(inflater: LayoutInflater, summary: SplitResult, sportType: SportType): ViewGroup {
        // Inflated without a parent, because addLegRow adds it to the leg container.
        val parent = inflater.inflate(R.layout.event_timing_card_multisport_splits_leg_row, null, false) as ViewGroup

        // leg time
        val timeFromStartInS = summary.timeInS
        val legTime: String

        // A zero time counts as missing. It shows 00:00:00 only when the split's distance is also
        // zero; otherwise the time is left blank.
        if (timeFromStartInS != 0) {
            legTime = RunDataFormatter.secondesToDisplay(timeFromStartInS.toLong(), true)
        } else if (summary.distanceInM == 0) {
            legTime = "00:00:00"
        } else {
            legTime = ""
        }

        val speedInKmH = summary.speedInKmH
        val speed: SpannableString
        // A zero speed leaves the column empty instead of formatting 0 in the sport's unit.
        if (speedInKmH != 0.0) {
            speed = sportType.formatSpeed(speedInKmH)
        } else {
            speed = SpannableString("")
        }

        // Set views
        val legTimeTextView = parent.findViewById<TextView>(R.id.leg_time_text_view)
        val passingTimeTextView = parent.findViewById<TextView>(R.id.passing_time_text_view)
        val speedTextView = parent.findViewById<TextView>(R.id.speed_text_view)
        val statusTextView = parent.findViewById<TextView>(R.id.status_text_view)
        val nameTextView = parent.findViewById<TextView>(R.id.name_text_view)

        if (!DateFormat.is24HourFormat(context)) {
            // Change layout to have more space for showing fixed time (AM/PM)
            val layoutParams = passingTimeTextView.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            passingTimeTextView.layoutParams = layoutParams
        }

        // Result rows never show a status. The passing time is INVISIBLE rather than GONE, so it
        // still reserves its width, including the widened 12-hour width set above.
        statusTextView.visibility = View.GONE
        passingTimeTextView.visibility = View.INVISIBLE
        legTimeTextView.text = legTime
        speedTextView.text = speed
        nameTextView.text = summary.name

        return parent
    }
}
