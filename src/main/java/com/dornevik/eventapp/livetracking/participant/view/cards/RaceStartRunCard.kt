/*
 * Shows a card with a button that opens WorkoutActivity. Live-tracking availability is read only
 * at construction, so the button and explanation do not change afterwards. When tracking is
 * available the button is enabled in the brand colour and the explanation is hidden. Otherwise the
 * button is greyed out and disabled, and the explanation text appears. Before launching, stored
 * goal values are copied into the app's run data registration.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.activities.WorkoutActivity
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper
import kotlinx.android.synthetic.main.timing_card_race_start_run.view.*
import nl.jalnedex.core.activity.Inschrijving

class RaceStartRunCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    init {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.timing_card_race_start_run, this)
        // Availability is queried from the manager separately here and twice below, once per use.
        raceStartRunStartButton.isEnabled = EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow
        raceStartRunStartButton.setBackgroundColor(resources.getColor(
                if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow)
                    R.color.brand_background_dark
                else
                    R.color.sportHiveGrey
        ))
        raceStartRunStartButton.setOnClickListener({
            startWorkoutActivity()
        })
        raceStartRunExplanationText.visibility = if (EventApp.getApp().liveTrackingManager.isLiveTrackingAvailableNow)
            View.GONE
        else
            View.VISIBLE
    }

    private fun startWorkoutActivity() {
        val time = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_TIJD)
        val distance = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_AFSTAND)
        val pace = TargetSettingsHelper.getTargetSetting(context, Inschrijving.DOEL_SNELHEID)
        // Both time and distance must be non-zero; a pace alone is ignored. Example: time 3600 and
        // distance 10000 become StreeftijdInSecondes 3600 and AfstandInMeters 10000.
        if (time != 0f && distance != 0f) {
            // something is set by user, create Inschrijving and insert in runData
            var inschrijving = EventApp.getApp().runData.getInschrijving()
            if (inschrijving == null) {
                inschrijving = Inschrijving()
            }
            // toInt drops any fraction of the stored float values.
            inschrijving.StreeftijdInSecondes = time.toInt()
            inschrijving.AfstandInMeters = distance.toInt()
            inschrijving.DoelSnelheid = pace
            // Marks the goal as a combined distance-and-time target before saving it back to run
            // data.
            inschrijving.setDoel(Inschrijving.DOEL_AFSTAND_TIJD)
            EventApp.getApp().runData.setInschrijving(inschrijving)
        }

        // The workout screen opens whether or not a target was copied.
        context.startActivity(Intent(context, WorkoutActivity::class.java))
    }

}
