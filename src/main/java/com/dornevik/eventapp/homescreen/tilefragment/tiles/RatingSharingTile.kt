/*
 * Wires the rate and share buttons of a home-screen tile and, when the summary carries an image,
 * switches the tile to a pictured style. Clicking rate logs an analytics event, records that the
 * user rated, and then opens the store listing for the app's package. Clicking share logs an event
 * and opens sharing for the current event. No network request is started, so there is no detach
 * handling.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.apprating.AppRater
import com.dornevik.eventapp.apprating.AppRatingSettings
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.util.SimpleShareWrapper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.StringUtil

class RatingSharingTile : BaseTile, LoadTile {
    constructor(context: Context) : super(context) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_rate_share)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_rate_share)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_rate_share)
    }

    /**
     * Listeners are set on every call and replace those from earlier calls; the safe calls skip
     * any button missing from the layout.
     */
    override fun onLoad(tileSummary: EventTileSummary) {
        val rateButton = findViewById<LinearLayout>(R.id.tileRateButton)
        rateButton?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                AnalyticsWrapper.sendButtonPressEvent(context, "tile_rating")

                // The rated flag is saved before the store link is requested, so it is recorded
                // regardless of what showMarketLink does.
                AppRatingSettings.saveUserHasRatedApp(context, true)
                AppRater.showMarketLink(context, EventApp.getApp().packageName)
            }
        })

        val shareButton = findViewById<LinearLayout>(R.id.tileShareButton)
        shareButton?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                AnalyticsWrapper.sendButtonPressEvent(context, "tile_sharing")

                // The cast requires the tile to live in a BaseActivity context; any other context
                // throws ClassCastException here.
                SimpleShareWrapper.share((context as BaseActivity), EventApp.getApp().eventId, "Share app")
            }
        })

        val url = tileSummary.imageUrl
        // Only when an image is present is the background shown and are the text and icon colors
        // switched to white; a null or empty url leaves the layout as inflated.
        if (StringUtil.isNotNullOrEmpty(url)) {
            val background = findViewById<View>(R.id.tileRateBackground)
            background?.visibility = View.VISIBLE

            findViewById<TextView>(R.id.tileRateTitle).setTextColor(resources.getColor(nl.sybelix.common.R.color.white))
            findViewById<TextView>(R.id.tileShareTitle).setTextColor(resources.getColor(nl.sybelix.common.R.color.white))
            ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.tile_rate_icon), ColorStateList.valueOf(resources.getColor(nl.sybelix.common.R.color.white)))
            ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.tile_share_icon), ColorStateList.valueOf(resources.getColor(nl.sybelix.common.R.color.white)))

            Glide.with(context).load(url).into(findViewById(R.id.tileRateImageView))
        }
    }
}
