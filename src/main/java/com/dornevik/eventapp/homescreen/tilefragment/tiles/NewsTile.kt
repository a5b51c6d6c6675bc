/*
 * Fills a home-screen news tile from an EventTileSummary in one of two layouts, chosen by
 * Boston.isBoston(). The overlay layout shows the configured image and a styled title and starts
 * no API request. The other layout shows a title with an optional gray overlay, plus either the
 * configured image or, when none is set, the image of the first news item fetched from the event
 * info service. The fetch is kept in a field so onDetachedFromWindow can cancel it, and both of
 * its callbacks hide the progress bar that onLoad showed before starting it.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.EventNewsModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import retrofit2.Call

class NewsTile : BaseTile, LoadTile {
    /**
     * Only the fetch branch of onLoad sets this field. It stays null when a configured image is
     * used or the overlay layout is shown, and it holds only the most recent request.
     */
    private var getEventNewsUpdatesCall: Call<EventNewsModel?>? = null

    /**
     * All three constructors inflate the same tile_news layout, so onLoad can find its views
     * however the tile is built.
     */
    constructor(context: Context) : super(context) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_news)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_news)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_news)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the news request that onLoad may still have running, so its result is not
        // applied to a tile that has left the window.
        if (getEventNewsUpdatesCall != null) {
            getEventNewsUpdatesCall!!.cancel()
        }
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        if (Boston.isBoston()) {
            //set news boxes
            findViewById<ImageView>(R.id.tileNewsImageOverlay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tileNewsTextviewOverlay).visibility = View.VISIBLE

            // centerFit maps to FIT_CENTER; any other mode, including null, falls to CENTER_CROP.
            findViewById<ImageView>(R.id.tileNewsImageOverlay).scaleType = if (tileSummary.imageSizeMode == ImageSizeMode.centerFit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById(R.id.tileNewsImageOverlay))

            //Text style
            val changesTextViews = BostonHomeScreenChanges()
            changesTextViews.changeTextViews(findViewById<TextView>(R.id.tileNewsTextviewOverlay))
            // A null or empty title falls back to the latest_updates string; a title of "Race
            // News" is shown as is.
            if (tileSummary.title.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tileNewsTextviewOverlay).text = resources.getString(nl.sybelix.common.R.string.latest_updates)
            } else {
                findViewById<TextView>(R.id.tileNewsTextviewOverlay).text = tileSummary.title
            }
        } else {
            // Hides the overlay views so that only the title, gray overlay and image views below
            // are used.
            findViewById<ImageView>(R.id.tileNewsImageOverlay).visibility = View.GONE
            findViewById<TextView>(R.id.tileNewsTextviewOverlay).visibility = View.GONE

            findViewById<TextView>(R.id.tileNewsTitle).text = if (tileSummary.title.isNullOrEmpty()) resources.getString(nl.sybelix.common.R.string.latest_updates) else tileSummary.title
            // Only an explicit true shows the title and its gray overlay; false and null both give
            // GONE, though the text is still set.
            findViewById<TextView>(R.id.tileNewsTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            findViewById<View>(R.id.tileNewsGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE

            // A configured image wins; the news service is asked for an image only when the
            // summary has none.
            if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
                findViewById<ImageView>(R.id.tileNewsImage).scaleType = if (tileSummary.imageSizeMode == ImageSizeMode.centerFit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(tileSummary.imageUrl).into(findViewById(R.id.tileNewsImage))
            } else {
                val progressBar = findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)
                // Shown here and hidden by either callback, whether the request fails or succeeds.
                progressBar?.visibility = View.VISIBLE
                val service = EventApiClient.getEventInfoService()

                // Stored before enqueue so that onDetachedFromWindow can cancel the request while
                // it is in flight.
                getEventNewsUpdatesCall = service.GetEventNewsUpdates(EventApp.getApp().eventId)

                getEventNewsUpdatesCall?.enqueue(object : ApiCallback<EventNewsModel?>() {
                    override fun onFailure(error: Throwable) {
                        if (context == null) {
                            return
                        }
                        val progress = findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)
                        progress?.visibility = View.GONE
                    }

                    override fun onSuccess(eventNewsModel: EventNewsModel?) {
                        if (context == null) {
                            return
                        }

                        findViewById<ProgressBar>(R.id.tileNewsCardProgressbar)?.visibility = View.GONE
                        // A null body or null item list returns here, after the progress bar is
                        // hidden.
                        if (eventNewsModel == null || eventNewsModel.items == null) {
                            return
                        }
                        // Show the image of the first news item that has one
                        for (item in eventNewsModel.items) {
                            // With items whose imageUrl values are "" and "b.jpg", the first is
                            // skipped and b.jpg is loaded; if no item has one, no image is loaded.
                            if (item.imageUrl.isNullOrEmpty()) {
                                continue
                            }

                            Glide.with(context).load(item.imageUrl).into(findViewById(R.id.tileNewsImage))
                            return
                        }
                    }
                })
            }
        }
    }
}
