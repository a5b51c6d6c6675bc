/*
 * Shows a tappable card holding the user's race goal time, or a prompt to set one. At construction
 * it reads the shared BibClaimSettings.targetSet flag and the stored goal time through
 * TargetSettingsHelper. A tap opens WorkoutSetTargetDialogFragment with the current registration
 * and race summary. The dialog's listener then flips targetSet and redraws the text.
 * setRegistration and setRaceSummary only feed that dialog, so they must be called before a tap
 * for their values to reach it.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.models.EventRacesModel
import kotlinx.android.synthetic.main.timing_card_race_goal.view.*
import nl.jalnedex.core.activity.Inschrijving
import nl.jalnedex.core.activity.RunDataFormatter

class RaceGoalCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        View.inflate(context, R.layout.timing_card_race_goal, this)
        init()
    }

    /**
     * Passed to the dialog on tap and never displayed.
     */
    private var registration: Registration? = null
    /**
     * Replaced only by non-null values, so a null passed to setRaceSummary keeps the previous
     * summary.
     */
    private var raceSummary: EventRacesModel.EventRaceSummary? = null

    private fun setNoTargetText (){
        // The ?.let guards skip views that were not found. The text uses the secondary colour to
        // mark the absence of a goal.
        raceGoalCardText?.let {
            raceGoalCardText.text = resources.getString(R.string.event_timing_card_race_goal_no_goal)
        }
        raceGoalCardLabel?.let {
            raceGoalCardLabel.text = resources.getString(R.string.event_timing_card_race_goal_set_goal)
        }
        raceGoalCardText?.let {
            raceGoalCardText.setTextColor(resources.getColor(nl.sybelix.common.R.color.text_secondary_dark))
        }
    }

    private fun setTargetText (){
        // The flag decides, not whether a time is stored. The stored DOEL_TIJD value is formatted
        // as seconds, so 3600 shows as one hour.
        if (BibClaimSettings.targetSet) {
            raceGoalCardText?.let {
                raceGoalCardText.text = RunDataFormatter.secondesToDisplay(TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_TIJD).toLong(), false)
            }
            raceGoalCardText?.let {
                raceGoalCardText.setTextColor(resources.getColor(nl.sybelix.common.R.color.text_primary_dark))
            }
            raceGoalCardLabel?.let {
                raceGoalCardLabel.text = resources.getString(R.string.event_timing_card_race_goal_change)
            }
        } else {
            setNoTargetText ()
        }
    }

    fun init() {
        setTargetText ()
        // Each tap builds a new dialog and listener, which capture the registration and summary
        // present at that moment.
        setOnClickListener { view ->
            var workoutSetTargetDialogFragment = WorkoutSetTargetDialogFragment.newInstance(0, registration, raceSummary)
            workoutSetTargetDialogFragment.setTargetListener(object : WorkoutSetTargetDialogFragment.TargetDialogListener {
                override fun onTargetDropped() {
                    // The flag is updated before redrawing because setTargetText reads it.
                    BibClaimSettings.targetSet = false;
                    setNoTargetText ()
                }
                override fun onTargetSet() {
                    BibClaimSettings.targetSet = true
                    setTargetText()
                }
            })
            // The dialog opens only when the context is an Activity, and the cast then requires an
            // AppCompatActivity; with any other context the tap has no visible effect.
            if (context is Activity) {
                workoutSetTargetDialogFragment.show((context as AppCompatActivity).supportFragmentManager, "timeAndSpeed")
            }
        }
    }

    fun setRaceSummary(raceSummary: EventRacesModel.EventRaceSummary?) {
        if (raceSummary != null) {
            this.raceSummary = raceSummary
        }
    }

    fun setRegistration(registration: Registration?) {
        this.registration = registration
    }
}
