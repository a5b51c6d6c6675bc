/*
 * Builds a vertical list of rows showing a participant's live multisport progress. Each sport leg
 * gets a block with its split rows, and each transition that has live leg data gets a numbered
 * row. Each setter stores its value and calls tryLoadView. That method redraws only once both a
 * race summary and a live position with a non-null position exist, so the setters may be called in
 * either order. Split rows show actual times when known and fall back to estimates, and splits not
 * yet passed are dimmed.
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

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LegSummary
import com.dornevik.eventapp.livetracking.models.LiveLegSummary
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.SplitSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.livetracking.util.MultiSportUtil

import nl.jalnedex.core.activity.RunDataFormatter
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

class MultiSportSplitsCard : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * Supplies the leg order and sport types; leg ids in live splits are resolved against it.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null

    private var liveRacePosition: LiveRacePosition? = null

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {
        this.liveRacePosition = liveRacePosition
        tryLoadView()
    }

    fun setRaceSummary(raceSummary: EventRacesModel.EventRaceSummary?) {
        this.raceSummary = raceSummary
        tryLoadView()
    }

    fun tryLoadView() {
        // Missing inputs return before removeAllViews and leave the old rows. A null leg list
        // instead returns after it, leaving the card empty.
        val summary = raceSummary ?: return
        val position = liveRacePosition ?: return
        position.position ?: return

        val inflater = LayoutInflater.from(context)

        removeAllViews()

        // Incremented only when a transition row is drawn, so a transition lacking live data does
        // not use up a number.
        var transitionCount = 1

        for (leg in summary.legs ?: return) {
            if (leg == null) {
                continue
            }

            // Live leg data is looked up by the race leg's id. A transition leg with no live entry
            // falls through to addLegRow and is drawn as a leg block instead of a transition row.
            val legSummary = MultiSportUtil.getLegById(position.legs, leg.Id)

            if (leg.sportType === SportType.TRANSITION && legSummary != null) {
                addTransitionRow(legSummary, transitionCount, inflater)
                transitionCount++
            } else {
                addLegRow(leg, summary, position, inflater)
            }
        }
    }

    private fun addLegRow(leg: LegSummary, raceSummary: EventRacesModel.EventRaceSummary, position: LiveRacePosition, inflater: LayoutInflater) {
        // Without splits no block is added for the leg, icon included.
        if (!position.hasSplits()) {
            return
        }

        val view = inflater.inflate(R.layout.event_timing_card_multisport_splits_leg_container, this, false)
        val container = view.findViewById<ViewGroup>(nl.sybelix.common.R.id.container)
        val sportImageView = view.findViewById<ImageView>(R.id.sport_image_view)

        if (!DateFormat.is24HourFormat(context)) {
            // Change layout to have more space for showing fixed time (AM/PM)
            val layoutParams = sportImageView.layoutParams
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.multisport_splits_card_passing_time_text_view_width_big)
            sportImageView.layoutParams = layoutParams
        }

        addView(view)

        val iconResId = leg.sportType.iconResId

        // -1 marks a sport without an icon. INVISIBLE keeps the icon's space, unlike GONE.
        if (iconResId != -1) {
            sportImageView.setImageResource(iconResId)
            sportImageView.visibility = View.VISIBLE
        } else {
            sportImageView.visibility = View.INVISIBLE
        }
        // Each row's speed is formatted with the sport of the leg of the preceding split. The
        // first split, or one whose previous leg is unknown, uses TRANSITION. For bike splits A
        // and B followed by T2, A takes the sport of the split before it, B takes bike, and the
        // closing T2 row also takes bike.
        var legIsOpen = false
        var previousSplit: SplitSummary? = null
        for (split in position.splits) {
            var sportType = SportType.TRANSITION

            if (previousSplit != null) {
                val legOnSplit = raceSummary.getLegById(previousSplit.LegId)

                if (legOnSplit != null) {
                    sportType = legOnSplit.sportType
                }
            }

            // The scan ends at the first split after the leg's run. Splits before the run still
            // update previousSplit, so the leg's first row gets the sport of the split just before
            // it.
            if (split.LegId != null && split.LegId == leg.Id) {
                // Find all splits for this leg
                legIsOpen = true
                container.addView(makeLegSplitRow(inflater, split, sportType))
            } else if (legIsOpen) {
                // Check for closing transition row (next leg)
                val legOnSplit = raceSummary.getLegById(split.LegId)

                if (legOnSplit != null && legOnSplit.sportType === SportType.TRANSITION) {
                    container.addView(makeLegSplitRow(inflater, split, sportType))
                }
                break
            }

            previousSplit = split
        }
    }

    private fun addTransitionRow(summary: LiveLegSummary, transitionCount: Int, inflater: LayoutInflater) {
        val view = inflater.inflate(R.layout.timing_card_multi_sport_splits_transition_row, this, false)

        val text: String
        // A zero duration means no transition time: the label drops the time and uses the
        // secondary color.
        if (summary.durationInS == 0) {
            text = StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_no_time)
                    .with("number", transitionCount)
                    .format()
        } else {
            text = StringFormatter.fromResource(context, R.string.event_timing_card_multisport_splits_transition_with_time)
                    .with("number", transitionCount)
                    .with("time", RunDataFormatter.secondesToDisplay(summary.durationInS.toLong(), false))
                    .format()
        }

        val textView = view.findViewById<TextView>(R.id.text_view)
        textView.text = text

        val textColor: Int
        if (summary.durationInS != 0) {
            textColor = context.resources.getColor(nl.sybelix.common.R.color.text_primary_dark)
        } else {
            textColor = context.resources.getColor(nl.sybelix.common.R.color.text_secondary_dark)
        }

        textView.setTextColor(textColor)

        addView(view)
    }

    private fun makeLegSplitRow(inflater: LayoutInflater, summary: SplitSummary, sportType: SportType): ViewGroup {
        // Inflated without a parent, because addLegRow adds it to the leg container.
        val parent = inflater.inflate(R.layout.event_timing_card_multisport_splits_leg_row, null, false) as ViewGroup

        // leg time
        var legTime: String
        val legTimeFromStartInS = summary.legTimeFromStartInS
        // Times are tried in order: leg time from start, overall time from start, then estimated
        // time, with zero counting as missing in each. When all are zero, a split at distance zero
        // shows 00:00:00 and any other split shows blank. For example, 0, 0 and 3600 display the
        // estimate.
        if (legTimeFromStartInS != 0) {
            legTime = RunDataFormatter.secondesToDisplay(legTimeFromStartInS.toLong(), true)
        } else if (summary.TimeFromStartInS != 0) {
            legTime = RunDataFormatter.secondesToDisplay(summary.TimeFromStartInS.toLong(), true)
        } else if (summary.EstimatedTimeInS != 0) {
            legTime = RunDataFormatter.secondesToDisplay(summary.EstimatedTimeInS.toLong(), true)
        } else if (summary.DistanceFromStartInM == 0) {
            legTime = "00:00:00"
        } else {
            legTime = ""
        }

        // passing time
        var passingTime = ""
        // The actual passing time wins over the estimate. Both are formatted in the device's hour
        // and minute format, and with neither the text stays empty.
        if (summary.TimeOfPassingInUtc != null) {
            passingTime = DateUtil.getDeviceTimeFormatHoursMinutes(context).format(summary.TimeOfPassingInUtc)
        } else if (summary.EstimatedTimeOfPassingUtc != null) {
            passingTime = DateUtil.getDeviceTimeFormatHoursMinutes(context).format(summary.EstimatedTimeOfPassingUtc)
        }

        val speedInKmH = summary.Speed
        val speed: SpannableString
        // A zero speed leaves the column empty.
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

        // A status replaces time and speed only when no actual time exists; an estimated time does
        // not prevent it. The passing-time view stays visible in both branches and is filled again
        // below.
        if (StringUtil.isNotNullOrEmpty(summary.Status) && summary.legTimeFromStartInS == 0 && summary.TimeFromStartInS == 0) {
            legTimeTextView.visibility = View.GONE
            speedTextView.visibility = View.GONE

            statusTextView.visibility = View.VISIBLE
            statusTextView.text = summary.Status
        } else {
            statusTextView.visibility = View.GONE
            legTimeTextView.text = legTime
            passingTimeTextView.text = passingTime
            speedTextView.text = speed
        }

        val opacity: Float
        // Splits not yet passed draw time, speed and passing time at half opacity, while name and
        // status keep full opacity.
        if (summary.Passed) {
            opacity = 1f
        } else {
            opacity = .5f
        }

        legTimeTextView.alpha = opacity
        speedTextView.alpha = opacity
        passingTimeTextView.alpha = opacity

        passingTimeTextView.text = passingTime

        val name = summary.Name
        // A split without a name is labelled by its formatted distance from start.
        if (name != null) {
            nameTextView.text = name
        } else {
            nameTextView.text = RunDataFormatter.getFormattedDistanceInKmOrMile(summary.DistanceFromStartInM, true, Constants.ONE_DECIBELS_FORMAT)
        }

        return parent
    }
}
