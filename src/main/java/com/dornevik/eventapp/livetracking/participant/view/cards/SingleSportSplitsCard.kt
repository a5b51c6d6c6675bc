/*
 * A card that lists a participant's splits for a single sport, either live from a LiveRacePosition
 * or as final results from SplitResult entries. Both modes clear the same LinearLayout container
 * and refill it with a header, then one row per split, each followed by a separator; the live list
 * also ends with a disclaimer footer. Once result splits are stored, live updates only record the
 * position and no longer rebuild the list. The header and result rows read the stored sportType
 * when they are built, so setSportType has to come before the data it should affect, since setting
 * it later rebuilds nothing. Live rows instead look up the sport of the race through
 * EventRacesModelHelper.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.eventapp.api.models.results.SplitResult
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.LiveRacePosition
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SplitSummary
import com.dornevik.eventapp.livetracking.models.SportType
import com.dornevik.eventapp.livetracking.settings.Constants
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper

import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.DateUtil
import nl.sybelix.common.util.StringUtil

class SingleSportSplitsCard : FrameLayout {

    /**
     * Read by the header and by result rows to choose between speed and pace; null is treated like
     * any sport other than cycling.
     */
    private var sportType: SportType? = null
    private var liveRacePosition: LiveRacePosition? = null
    /**
     * Non-null means results mode, which blocks live rebuilds in setLiveRacePosition.
     */
    private var resultsSplits: List<SplitResult>? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.timing_card_single_sport_splits, this)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.timing_card_single_sport_splits, this)
    }

    fun setLiveRacePosition(liveRacePosition: LiveRacePosition?) {
        this.liveRacePosition = liveRacePosition
        // Results take precedence: while result splits are set, the live list is not redrawn,
        // though the latest position is still kept.
        if (resultsSplits == null) {
            loadLiveView()
        }
    }

    /**
     * Rebuilds the result list right away. Passing null stores null, which lets live updates
     * rebuild again, but the current rows stay until then.
     */
    fun setResultSplits(resultsSplits: List<SplitResult>?) {
        this.resultsSplits = resultsSplits
        loadResultsView()
    }

    fun setSportType(sportType: SportType?) {
        this.sportType = sportType
    }

    /**
     * The passing-time column header appears only in live mode. The last column reads speed for
     * cycling, or when the showSnelheidInPace setting is false, and pace otherwise.
     */
    private fun addHeaderView(root: LinearLayout, isLive: Boolean, liveRacePosition: LiveRacePosition?) {
        val headerView = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_header, null)
        headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.list_item_height))
        headerView.findViewById<View>(R.id.live_tracking_detail_list_header_passing_time).visibility = if (isLive) View.VISIBLE else View.GONE
        val speedOrPace = if (sportType == SportType.CYCLING || !BaseAppSettings.get().showSnelheidInPace()) resources.getString(R.string.speed) else resources.getString(R.string.pace)
        headerView.findViewById<TextView>(R.id.live_tracking_detail_list_header_speed_or_pace).text = speedOrPace

        root.addView(headerView)
        root.addView(getSeperator())
    }

    /**
     * position is the split's index; it is compared with the split count to find the last (finish)
     * row.
     */
    private fun getLiveListItem(split: SplitSummary, position: Int, liveRacePosition: LiveRacePosition): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_item, null)

        val textViewSplit = layout.findViewById<TextView>(R.id.live_tracking_detail_split_distance)
        val textViewTime = layout.findViewById<TextView>(R.id.live_tracking_detail_split_time)
        val textViewNettoTime = layout.findViewById<TextView>(R.id.live_tracking_detail_split_netto_time)
        val textViewSpeed = layout.findViewById<TextView>(R.id.live_tracking_detail_speed)

        val splitName = split.Name
        // Label priority is the split's own name, then its distance. A zero distance is printed
        // only for the first split, and other zero-distance splits get an empty label.
        if (splitName != null) {
            textViewSplit.text = splitName
        } else if (split.DistanceFromStartInM > 0 || position == 0){
            textViewSplit.text = RunDataFormatter.getFormattedDistanceInKmOrMile(split.DistanceFromStartInM, true, Constants.ONE_DECIBELS_FORMAT)
        } else {
            textViewSplit.text = ""
        }

        // A status on a split not yet passed replaces all time columns: the status text takes the
        // whole row with weight 3, and netto time and speed are hidden.
        if (StringUtil.isNotNullOrEmpty(split.Status) && !split.Passed) {
            textViewTime.text = split.Status
            textViewTime.setTextColor(resources.getColor(R.color.text_secondary_dark))

            // adjust weight (there's only 1 textview to show)
            val rootParams = (textViewTime.layoutParams as LinearLayout.LayoutParams)
            rootParams.weight = 3F

            textViewNettoTime.visibility = View.GONE
            textViewSpeed.visibility = View.GONE
        } else {

            // Neither a time from start nor a passing time means the split has not been reached. A
            // positive estimated duration is then shown in the netto column in secondary colour.
            // Otherwise only the last split shows a did-not-finish or might-not-finish state, and
            // other states leave its fields as inflated.
            if (split.TimeFromStartInS <= 0 && split.TimeOfPassingInUtc == null) {
                // display estimated time when no time is available
                if (split.EstimatedTimeInS > 0) {
                    textViewNettoTime.text = RunDataFormatter.secondesToDisplay(split.EstimatedTimeInS.toLong(), true)
                    textViewNettoTime.setTextColor(resources.getColor(R.color.text_secondary_dark))

                } else {
                    // times for participant hasn't been found or are not present yet, show participant state on finish
                    if (position == liveRacePosition.splits.size - 1) {
                        // check state of participant
                        if (liveRacePosition.position.state == ParticipantSummary.State.DID_NOT_FINISH) {
                            textViewTime.text = context.getString(R.string.event_timing_live_tracking_participant_state_did_not_finish)
                            textViewNettoTime.text = ""
                        } else if (liveRacePosition.position.state == ParticipantSummary.State.MIGHT_NOT_FINISH) {
                            textViewTime.text = context.getString(R.string.event_timing_live_tracking_participant_state_might_not_finish)
                            textViewNettoTime.text = ""
                        }
                    } else {
                        textViewTime.text = ""
                        textViewNettoTime.text = ""
                    }
                }
            } else {
                // brutotijd is estimated time of passing
                if (split.EstimatedTimeOfPassingUtc != null) {
                    // The estimated clock time goes in first; the actual passing time below
                    // overwrites the text when present but keeps the secondary colour set here.
                    val dateFormat = DateUtil.getDeviceTimeFormat(context)
                    textViewTime.text = dateFormat.format(split.EstimatedTimeOfPassingUtc!!)
                    textViewTime.setTextColor(resources.getColor(R.color.text_secondary_dark))
                }
                // nettotijd is time from start
                textViewNettoTime.text = RunDataFormatter.secondesToDisplay(split.TimeFromStartInS.toLong(), true)
                // override brutotijd with exact time of passing if that is present
                if (split.TimeOfPassingInUtc != null) {
                    val dateFormat = DateUtil.getDeviceTimeFormat(context)
                    textViewTime.text = dateFormat.format(split.TimeOfPassingInUtc!!)
                }
            }

            // A fallback for rows whose passing time ended up empty. For example, a non-final
            // split with no times and EstimatedTimeInS of 0, but with an
            // EstimatedTimeOfPassingUtc, shows that estimated clock time here.
            if (textViewTime.text == "" && split.EstimatedTimeOfPassingUtc != null) {
                val dateFormat = DateUtil.getDeviceTimeFormat(context)
                textViewTime.text = dateFormat.format(split.EstimatedTimeOfPassingUtc!!)
                textViewTime.setTextColor(resources.getColor(R.color.text_secondary_dark))
            }

            // Speed is filled in from a callback, so it may arrive after the row has been added.
            // The race's own sport decides speed or pace, not the stored sportType, and an unknown
            // race or sport counts as running. Speed shows only when positive, in primary colour
            // for passed splits and secondary colour otherwise. On error the speed field keeps its
            // inflated content.
            EventRacesModelHelper.getEventRacesModel(object : EventRacesModelHelper.listener {
                override fun onSuccess(eventRacesModel: EventRacesModel) {
                    val race = eventRacesModel.getRaceById(liveRacePosition.raceId)
                    var sportType = race?.sportType
                    if (race == null || sportType == null) {
                        sportType = SportType.RUNNING
                    }
                    val speedString = if (sportType == SportType.CYCLING) {
                        RunDataFormatter.getFormattedSpeedNoPace(split.Speed, true, false)
                    } else {
                        RunDataFormatter.getFormattedSpeed(split.Speed, true, false)
                    }
                    textViewSpeed.text = if (split.Speed > 0) speedString else ""
                    val speedColor = if (split.Passed) R.color.text_primary_dark else R.color.text_secondary_dark
                    textViewSpeed.setTextColor(resources.getColor(speedColor))
                }

                override fun onError() {
                }
            })
        }

        // Live rows grow with their content but never drop below the standard list item height.
        layout.minimumHeight = resources.getDimensionPixelSize(R.dimen.list_item_height)
        layout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return layout
    }

    /**
     * Result rows hide the passing-time column and show distance, time from start and speed. The
     * stored sportType picks speed or pace, and zero speed shows as empty. Unlike live rows, they
     * get no explicit layout params or minimum height here.
     */
    private fun getResultListItem(split: SplitResult): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.live_tracking_detail_list_item, null)

        val textViewSplit = layout.findViewById<TextView>(R.id.live_tracking_detail_split_distance)
        val textViewTime = layout.findViewById<TextView>(R.id.live_tracking_detail_split_time)
        val textViewNettoTime = layout.findViewById<TextView>(R.id.live_tracking_detail_split_netto_time)
        val textViewSpeed = layout.findViewById<TextView>(R.id.live_tracking_detail_speed)

        textViewTime.visibility = View.GONE  // hide brutotijd

        textViewSplit.text = RunDataFormatter.getFormattedDistanceInKmOrMile(split.distanceInM, true, Constants.ONE_DECIBELS_FORMAT)
        textViewNettoTime.text = RunDataFormatter.secondesToDisplay(split.timeInS.toLong(), true)
        val speedString = if (sportType == SportType.CYCLING) {
            RunDataFormatter.getFormattedSpeedNoPace(split.speedInKmH, true, false)
        } else {
            RunDataFormatter.getFormattedSpeed(split.speedInKmH, true, false)
        }
        textViewSpeed.text = if (split.speedInKmH > 0) speedString else ""

        return layout
    }

    /**
     * A 1 dp divider, inset by the medium margin on both sides. A new view is inflated on each
     * call because a view can have only one parent.
     */
    private fun getSeperator(): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.shared_separator, null)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpConverter.dpToPx(1f))
        lp.leftMargin = resources.getDimensionPixelSize(R.dimen.margin_medium)
        lp.rightMargin = resources.getDimensionPixelSize(R.dimen.margin_medium)
        layout.layoutParams = lp

        return layout
    }

    private fun loadLiveView() {
        // With no position or no split list, the existing rows are left as they are rather than
        // cleared.
        val splits = liveRacePosition?.splits ?: return

        findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).removeAllViews()

        val root = findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer)

        // add header
        addHeaderView(root, true, liveRacePosition)

        // Rows and separators alternate, so the last split is also followed by a separator before
        // the footer.
        for (i in splits.indices) {
            val split = liveRacePosition!!.splits[i]
            root.addView(getLiveListItem(split, i, this.liveRacePosition!!))

            findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).addView(getSeperator())
        }

        // add footer
        val footer = LayoutInflater.from(this.context).inflate(R.layout.live_tracking_list_footer_disclaimer, null)
        findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).addView(footer)
    }

    /**
     * The list is rebuilt from scratch on each call; an empty list gives just the header and its
     * separator.
     */
    private fun loadResultsView() {
        if (resultsSplits == null) {
            return
        }

        findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).removeAllViews()

        val root = findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer)

        // add header
        addHeaderView(root, false, null)

        // add split items
        for (i in 0..resultsSplits!!.size - 1) {
            // Each result row is followed by its own separator, the same as in the live list, but
            // no footer is added.
            val split = resultsSplits!![i]
            findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).addView(getResultListItem(split))
            findViewById<LinearLayout>(R.id.singleSportSplitsCardSplitsContainer).addView(getSeperator())
        }
    }
}
