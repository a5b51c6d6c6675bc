/*
 * Home-screen tile that counts down to the configured event date in days, hours, minutes and
 * seconds, then collapses itself when the countdown ends. Each constructor calls setup, which
 * reads a per-event preference. If the tile has already finished once, it becomes a hidden
 * zero-height row and no layout is inflated. Otherwise it inflates the countdown layout and starts
 * a one-second CountDownTimer built by a stored factory. That timer is cancelled on detach and
 * rebuilt with a fresh remaining time on the next attach.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.AnimationHelper
import org.joda.time.DateTime
import java.text.DecimalFormat

internal class CountdownTile : BaseTile, LoadTile {
    // region Fields - Private

    private var timer: CountDownTimer? = null
    /**
     * A factory rather than one timer, because each call measures the total length from the
     * current time, so a timer rebuilt after detach resumes at the right remaining time.
     */
    private var createTimer: (() -> CountDownTimer)? = null

    // endregion

    // region BaseTile Constructors
    constructor(context: Context) : super(context) {
       setup()
    }

    private fun setup() {
        // Once the finish animation has run for this event, the tile stays a hidden zero-height
        // row and never shows again.
        if (this.animatedSetting) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
            layoutParams = params
            visibility = GONE
        } else {
            inflateView(R.layout.tile_countdown)
            val eventDate = DateTime(ConfigManager.eventConfigurationModel.configuration.eventDateUtc)
            val time = eventDate.isAfterNow

            // Milliseconds from when the timer is made until the configured event date. This is the
            // timer's total length, and it ticks every 1000 ms.
            createTimer = { object : CountDownTimer(DateTime(ConfigManager.eventConfigurationModel.configuration.eventDateUtc).millis - DateTime.now().millis, 1000) {
                override fun onFinish() {
                    // Saved first, so any later construction of the tile takes the collapsed
                    // branch in setup.
                    saveAnimatedSetting(true)
                    AnimationHelper.fadeView(findViewById(R.id.started), View.VISIBLE, 300)

                    AnimationHelper.fadeView(findViewById(R.id.daysText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.hoursText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.minutesText), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.secondsText), View.GONE, 300)

                    AnimationHelper.fadeView(findViewById(R.id.daysDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.hoursDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.minutesDescription), View.GONE, 300)
                    AnimationHelper.fadeView(findViewById(R.id.secondsDescription), View.GONE, 300)

                    // Waits for the 300 ms fades to end, then fades the title and shrinks the
                    // whole tile to zero height over 600 ms, ending as GONE.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            AnimationHelper.fadeView(findViewById(R.id.title), View.GONE, 300)
                            AnimationHelper.animateHeightChange(this@CountdownTile, DpConverter.pxToDp(height), 0, 600, View.GONE)


                        }
                    }, 300)
                }

                /**
                 * Splits the remaining time into fields: for example, 90,061,000 ms gives days 1,
                 * hours 25 % 24 = 01, minutes 1501 % 60 = 01 and seconds 90061 % 60 = 01.
                 */
                override fun onTick(millisUntilFinished: Long) {
                    val df = DecimalFormat("####")

                    var s = df.format(millisUntilFinished / (1000 * 60 * 60 * 24))
                    findViewById<TextView>(R.id.daysText).setText((s))

                    s = String.format("%02d", (millisUntilFinished / (1000 * 60 * 60) % 24))
                    findViewById<TextView>(R.id.hoursText).setText((s))

                    s = String.format("%02d", (millisUntilFinished / (1000 * 60) % 60))
                    findViewById<TextView>(R.id.minutesText).setText((s))

                    s = String.format("%02d", (millisUntilFinished / (1000) % 60))
                    findViewById<TextView>(R.id.secondsText).setText((s))
                }
            } }
            timer = createTimer?.invoke()
            timer?.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only after onDetachedFromWindow has cleared the timer, so the timer started in
        // setup is kept on the first attach.
        if (timer == null && !animatedSetting) {
            timer = createTimer?.invoke()
            timer?.start()
        }
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        timer = null
        super.onDetachedFromWindow()
    }

    val animatedSetting: Boolean
        get() {
            val app = EventApp.getApp()
            // The key carries the event id, so each event has its own flag, which reads false
            // until onFinish saves true.
            return nl.jalnedex.core.settings.Prefs.getBoolean("CountdownTileHasAnimated_" + app!!.eventId, false)
        }

    fun saveAnimatedSetting(animated: Boolean) {
        val app = EventApp.getApp()
        nl.jalnedex.core.settings.Prefs.putBoolean("CountdownTileHasAnimated_" + app!!.eventId, animated)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        setup()
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
       setup()
    }
    // endregion

    // region Methods - Public
    override fun onLoad(tileSummary: EventTileSummary) {

    }

    // endregion
}
