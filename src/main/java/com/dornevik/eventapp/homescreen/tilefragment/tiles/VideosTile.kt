/*
 * Renders the event-videos tile. The title and gray overlay come from the summary. The background
 * comes from the summary's image URL or, when that is missing, from the preview of the first event
 * video with a link, fetched through EventInfoServiceApi. The pending request is kept in
 * getEventVideoCall and cancelled in onDetachedFromWindow.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventMediaModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.critztybeerunfest.R

import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import retrofit2.Call

class VideosTile : BaseTile, LoadTile {
    /**
     * This field is only set when onLoad starts a fetch, so it stays null for summaries that carry
     * their own image URL.
     */
    private var getEventVideoCall: Call<*>? = null
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_videos)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_videos)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflateView(R.layout.tile_videos)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (getEventVideoCall != null) {
            getEventVideoCall!!.cancel()
        }
    }

        override fun onLoad(tileSummary: EventTileSummary) {

            // A null or empty title falls back to the shared event_videos string.
            findViewById<TextView>(R.id.tileVideosTitle).text = if (tileSummary.title == null || tileSummary.title?.isEmpty() == true)
                resources.getString(nl.sybelix.common.R.string.event_videos) else tileSummary.title
            findViewById<View>(R.id.tileVideosTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
            // The overlay follows showTitle, so it only darkens the background under a visible
            // title; a null showTitle hides both.
            findViewById<View>(R.id.tileVideosGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE

            if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
                val imageView = findViewById<View>(R.id.tileVideosBackgroundImage) as ImageView
                // No transform is applied on the request, so Glide picks its default fit-center or
                // center-crop behaviour from this scale type.
                imageView.scaleType = if (tileSummary.imageSizeMode === ImageSizeMode.centerFit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(tileSummary.imageUrl)
                    .into(findViewById<View>(R.id.tileVideosBackgroundImage) as ImageView)
            } else {
                // The progress bar is shown only while the fetch runs; both callbacks hide it
                // again.
                findViewById<ProgressBar>(R.id.tileVideosProgressBar)?.visibility = View.VISIBLE

                val app = EventApp.getApp()
                val eventId = app.eventId

                getEventVideoCall = EventInfoServiceApi.GetEventVideos(eventId, object : ApiCallback<EventMediaModel?>() {
                    override fun onSuccess(eventVideosModel: EventMediaModel?)       {
                        // Returns early when the view no longer has a context, before any view is
                        // touched.
                        if (context == null) return
                        findViewById<ProgressBar>(R.id.tileVideosProgressBar)?.visibility = View.GONE
                        if (eventVideosModel != null && eventVideosModel.items != null) {
                            // Only the first item with a non-empty linkUrl is used. For example,
                            // items [no link, link A, link B] load A's previewUrl and stop. Null
                            // items and items without a link are skipped.
                            for (eventMediaItem in eventVideosModel.items) {
                                if (!eventMediaItem?.linkUrl.isNullOrEmpty()) {
                                    Glide.with(context).load(eventMediaItem?.previewUrl?.let { Uri.parse(it) }).into(findViewById<View>(R.id.tileVideosBackgroundImage) as ImageView)
                                    break
                                }
                            }
                        }
                    }

                    // A failed fetch only hides the progress bar, leaving the background as the
                    // layout defines it.
                    override fun onFailure(error: Throwable) {
                        if (context == null) return
                        findViewById<ProgressBar>(R.id.tileVideosProgressBar)?.visibility = View.GONE
                    }
                })
            }
        }
    }
