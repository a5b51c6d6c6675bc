/*
 * Shows whole days and hours left until a race, with a header that names the race. The
 * constructors inflate the layout, and callers then push data through setRaceDate, setRaceName and
 * setColor. Each setter writes straight to the views and keeps no state of its own.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.config.ConfigManager

import java.util.Date

import kotlinx.android.synthetic.main.timing_card_countdown.view.*

import nl.sybelix.common.util.DateUtil

class CountdownCard : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.timing_card_countdown, this)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.timing_card_countdown, this)
    }

    fun setColor(c: Int) {
        countdownDaysText.setTextColor(c)
        countdownHoursText.setTextColor(c)
    }

    fun setRaceDate(d: Date?) {
        // With no date passed, the configured event date is used. If that is also null, the
        // current time is used, so the difference is measured from now to now.
        val date = d ?: ConfigManager.getEventConfigurationModel().configuration.eventDateUtc
        val dist = date ?: Date()
        val times = DateUtil.calculateDiffInDaysAndHours(Date(), dist)
        // stop negative time, if any -> set to zero
        if (times[0] < 0)
            times[0] = 0
        if (times[1] < 0)
            times[1] = 0

        // Index 0 sets the day count and label, and index 1 sets the hour count and label. The
        // singular string is chosen only for exactly 1, so both 0 and 2 use the plural.
        countdownDaysText.text = times[0].toString()
        countdownHoursText.text = times[1].toString()
        countdownDaysTextLabel.setText(if (times[0] == 1L) nl.sybelix.common.R.string.day else nl.sybelix.common.R.string.days)
        countdownHoursTextLabel.setText(if (times[1] == 1L) nl.sybelix.common.R.string.hour else R.string.hours)
    }

    fun setRaceName(raceName: String?) {
        // A null name leaves the current header text unchanged.
        if (raceName != null) {
            countdownHeaderText?.run {
                text = String.format("%s %s", resources.getString(nl.sybelix.common.R.string.attending), raceName)
            }
        }
    }
}
