/*
 * A live-tracking card that shows one participant's progress in a single-sport race. It shows
 * elapsed time, average speed or pace, distance covered with its accuracy, a progress bar scaled
 * to the race distance, and, when known, an expected finish time with its margin. The two setters
 * can arrive in any order: each stores its summary and calls tryLoadView, which does nothing until
 * both are present. setRaceSummary also writes the header and sets the bar's maximum before
 * progress is applied. setColor tints the text fields and the bar separately from the data flow.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dornevik.eventapp.R
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import com.dornevik.eventapp.livetracking.models.ParticipantSummary
import com.dornevik.eventapp.livetracking.models.SportType

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

import nl.jalnedex.core.activity.RunDataFormatter
import nl.jalnedex.core.settings.BaseAppSettings
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.ui.animations.ProgressBarAnimation
import nl.sybelix.common.util.DateUtil

/**
 * Inflates its own layout in the constructors and keeps its data in the two summary fields below,
 * which tryLoadView reads on every refresh.
 */
public class SingleSportStatsCard : FrameLayout {

    /*
        Summaries
     */
    private var participantSummary: ParticipantSummary? = null
    /**
     * Only ever assigned non-null, because setRaceSummary returns early on null, so once set a
     * race summary is kept.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null

    /*
         Processing Objects
     */
    private val mDecimalFormat = DecimalFormat("#.#", DecimalFormatSymbols())

    /*
        Constructors
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The one- and two-argument constructors chain here with null attributes and style 0, so this
     * is where the shorter paths inflate the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        // Inflate the view
        View.inflate(context, com.dornevik.eventapp.critztybeerunfest.R.layout.timing_card_stats_single_sport, this)
    }

    /**
     * Does not chain to the constructor above, so it repeats the inflation itself.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflate the view
        View.inflate(context, com.dornevik.eventapp.critztybeerunfest.R.layout.timing_card_stats_single_sport, this)
    }

    /**
     * Set text and progressbar to the givencolor
     */
    public fun setColor(color: Int) {
        // Set the text
        (findViewById(R.id.singleSportCardTime) as? TextView)?.setTextColor(color)
        (findViewById(R.id.singleSportCardDistance) as? TextView)?.setTextColor(color)
        (findViewById(R.id.singleSportCardExpectedFinish) as? TextView)?.setTextColor(color)

        // Progress bar
        val valueProgressbarView = findViewById(R.id.singleSportCardProgress) as ProgressBar
        // MULTIPLY tints the bar's existing drawable colours by the given colour rather than
        // replacing the drawable.
        valueProgressbarView.progressDrawable.setColorFilter( color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Passing null clears the stored summary, and tryLoadView then returns early, so the views
     * keep whatever they showed before.
     */
    public fun setParticipantSummary(participantSummary: ParticipantSummary?) {
        this.participantSummary = participantSummary
        tryLoadView()
    }

    public fun setRaceSummary(raceSummary: EventRacesModel.EventRaceSummary?) {
        // A null race summary is ignored, so an earlier one stays in effect.
        if ( raceSummary == null ) {
            return
        }
        this.raceSummary = raceSummary

        // Header
        val participatingIn = findViewById(R.id.singleSportCardHeader) as? TextView
        if ( participatingIn != null ) {
            // Produces the attending string, a space and the race name, e.g. "<attending>
            // Marathon".
            val string = String.format( "%s %s", context.getString(nl.sybelix.common.R.string.attending), raceSummary.Name )
            participatingIn.text = string
        }

        // Set progress bar
        val progressBar = findViewById(R.id.singleSportCardProgress) as ProgressBar
        // DistanceInM must be non-null or this throws. It makes the bar's units metres, so
        // tryLoadView can pass distanceFromStartInM as progress directly.
        progressBar.max = raceSummary.DistanceInM!!

        // Try to load data
        tryLoadView()
    }

    /**
     * Public, so callers can also use it to refresh after both summaries are set; a missing
     * summary makes it a silent no-op.
     */
    public fun tryLoadView() {
        // We need summaries for this
        if ( participantSummary == null || raceSummary == null ) {
            return
        }

        // Set progress bar
        val progressBar = findViewById(R.id.singleSportCardProgress) as ProgressBar
        // A progress of 0 counts as "never shown": the first value is set directly, and later
        // updates animate over one second from the current value. A participant who is still at 0
        // m is therefore always set directly.
        if (progressBar.progress == 0 ) {
            // Initial set of the progress bar
            val progressBar = findViewById(R.id.singleSportCardProgress) as ProgressBar
            progressBar.progress = participantSummary!!.distanceFromStartInM!!
        } else {
            // Animate the progressBar
            val progressBarAnimation = ProgressBarAnimation(findViewById(R.id.singleSportCardProgress) as ProgressBar,
                    (findViewById(R.id.singleSportCardProgress) as ProgressBar).progress.toFloat(),
                    participantSummary!!.distanceFromStartInM!!.toFloat())
            progressBarAnimation.duration = 1000
            (findViewById(R.id.singleSportCardProgress) as ProgressBar).startAnimation(progressBarAnimation)
        }

        // Time
        var timeValue = ""
        // An interpolated time of 0 means there is no interpolated value, so the raw time is
        // shown; e.g. interpolated 0 and raw 3725 formats 3725 seconds.
        if (participantSummary?.interpolatedTimeFromStartInS == 0) {
           timeValue = RunDataFormatter.secondesToDisplay(participantSummary!!.timeFromStartInS.toLong(), true)
        } else {
            timeValue = RunDataFormatter.secondesToDisplay(participantSummary!!.interpolatedTimeFromStartInS.toLong(), true)
        }
        (findViewById(R.id.singleSportCardTime) as? TextView)?.text = timeValue

        //  Determine of we should show the pace or the speed
        var useSpeedInsteadOfPace = raceSummary?.sportType !== SportType.CYCLING && BaseAppSettings.get().showSnelheidInPace()
        // The user's global setting is saved here because the next line overwrites it for the
        // formatting calls and it is restored right after them.
        var oldSpeed = BaseAppSettings.get().showSnelheidInPace()
        // The override means cycling always counts as false, while other sports follow the user's
        // setting.
        BaseAppSettings.get().snelheidInPace(useSpeedInsteadOfPace)

        // Determine speed or pace
        var speedOrPaceValue = ""
        // When true, the label uses the average-pace string; otherwise it uses the average-speed
        // string. Both branches format the same speedInKmH value.
        if (useSpeedInsteadOfPace) {
            speedOrPaceValue = resources.getString( nl.sybelix.common.R.string.averagepace) + " " + RunDataFormatter.getFormattedSpeed( participantSummary!!.speedInKmH, true, false )

        } else {
            speedOrPaceValue = resources.getString(nl.sybelix.common.R.string.averagespeed) + " " + RunDataFormatter.getFormattedSpeed( participantSummary!!.speedInKmH, true, false );
        }

        // Restore speed
        BaseAppSettings.get().snelheidInPace(oldSpeed);

        // Set speed or pace
        (findViewById(R.id.singleSportCardTimeDescription) as? TextView)?.text = speedOrPaceValue

        // Set distance
        (findViewById(R.id.singleSportCardDistance) as? TextView)?.text = RunDataFormatter.getFormattedDistanceInKmOrMile(participantSummary!!.distanceFromStartInM!!, false, mDecimalFormat );

        // Distance of race
        val accuracyString = if ( participantSummary?.accuracyInM == 0 ) "" else " ± " + RunDataFormatter.getFormattedDistanceInKmOrMile(participantSummary!!.accuracyInM!!, true, mDecimalFormat)
        // The template's current placeholder receives only the accuracy suffix: empty when
        // accuracyInM is 0, otherwise " ± " plus the formatted accuracy, e.g. for 150 m. The
        // covered distance itself goes to singleSportCardDistance, and the total comes from the
        // race's DistanceInM.
        val distanceString = StringFormatter.fromResource(context, com.dornevik.eventapp.critztybeerunfest.R.string.event_timing_live_tracking_distance_of_total)
                .with("current", accuracyString)
                .with("total", RunDataFormatter.getFormattedDistanceInKmOrMile(raceSummary!!.DistanceInM!!, true, mDecimalFormat))
                .toString()
        (findViewById(R.id.singleSportCardDistanceDescription) as? TextView)?.text = distanceString

        // Only show if we have an estimated finish time
        if ( participantSummary?.estimatedFinishTimeUtc != null ) {
            // Show
            findViewById<View>(com.dornevik.eventapp.critztybeerunfest.R.id.participant_activity_card_during_stats_finish_holder).visibility = VISIBLE

            // Set field
            (findViewById(R.id.singleSportCardExpectedFinish) as TextView).text = DateUtil.getDeviceTimeFormatHoursMinutes(context).format(participantSummary?.estimatedFinishTimeUtc)

            // Remainingtime
            (findViewById(R.id.singleSportExpectedFinishDescription) as TextView).text = "± " + DateUtil.remainingTimeString(context, participantSummary!!.accuracyInS.toLong())

            // Hide if the accuracy is 0
            (findViewById(R.id.singleSportExpectedFinishDescription) as TextView).visibility = if (participantSummary?.accuracyInS != 0) VISIBLE else GONE
        } else {
            // Hide
            findViewById<View>(com.dornevik.eventapp.critztybeerunfest.R.id.participant_activity_card_during_stats_finish_holder).visibility = GONE
        }
    }
}
