package com.dornevik.eventapp.livetracking.participant.view.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dornevik.eventapp.apprating.AppRater
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.dornevik.eventapp.critztybeerunfest.R
import nl.sybelix.common.AnalyticsWrapper

/**
 * Asks the user to rate the app while the followed participant nears the finish. Rating marks the
 * app as rated, opens the store and hides the card.
 */
class AppRatingCard : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        View.inflate(context, R.layout.timing_card_app_rating, this)
        findViewById<View>(R.id.appRatingCardButton).setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "live_tracking_participant_rate_app")
            AppRatingSettings.saveUserHasRatedApp(context, true)
            visibility = View.GONE
            AppRater.showMarketLink(context, context.packageName)
        }
    }
}
