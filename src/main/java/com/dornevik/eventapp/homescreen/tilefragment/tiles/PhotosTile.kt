/*
 * Fills the home-screen photos tile from an EventTileSummary, setting the title text and its
 * visibility first and then the image. A configured imageUrl is loaded directly. Otherwise
 * EventInfoServiceApi.GetEventPhotos runs with a callback, and the returned call is kept so
 * onDetachedFromWindow can cancel it. On success the tile shows the preview of the first media
 * item that has a link.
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
import com.dornevik.eventapp.R
import com.dornevik.eventapp.api.EventInfoServiceApi
import com.dornevik.eventapp.api.models.EventMediaModel
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.ImageSizeMode

import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.util.StringUtil

import retrofit2.Call

class PhotosTile : BaseTile, LoadTile {
    /**
     * Only cancel is called on it, so the star projection is enough. It is null unless onLoad took
     * the fetch branch.
     */
    private var getEventPhotosCall: Call<*>? = null

    constructor(context: Context) : super(context) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_photos)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_photos)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(com.dornevik.eventapp.critztybeerunfest.R.layout.tile_photos)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending photo request so its callbacks do not touch a tile that has left the
        // window.
        if (getEventPhotosCall != null) {
            getEventPhotosCall!!.cancel()
        }
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        // Falls back to the event_photos string when the title is null or empty.
        findViewById<TextView>(R.id.tilePhotosTitle).text = if (tileSummary.title.isNullOrEmpty()) resources.getString(nl.sybelix.common.R.string.event_photos) else tileSummary.title
        // The title and gray overlay show only when showTitle is exactly true; null hides them
        // like false.
        findViewById<TextView>(R.id.tilePhotosTitle).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tilePhotosGrayOverlay).visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE
        // When an image is configured, no request is made at all.
        if (StringUtil.isNotNullOrEmpty(tileSummary.imageUrl)) {
            findViewById<ImageView>(R.id.tilePhotosImage).scaleType = if (tileSummary.imageSizeMode == ImageSizeMode.centerFit) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide.with(context).load(tileSummary.imageUrl).into(findViewById(R.id.tilePhotosImage))
        } else {
            // GetEventPhotos starts the request itself, unlike NewsTile, which enqueues its own
            // call; the returned value is kept only for cancellation.
            getEventPhotosCall = EventInfoServiceApi.GetEventPhotos(EventApp.getApp().eventId, object : ApiCallback<EventMediaModel?>() {
                override fun onFailure(error: Throwable) {
                    if (context == null) {
                        return
                    }

                    // Both callbacks hide the progress bar, and the safe call tolerates a layout
                    // without one.
                    val progressBar = findViewById<ProgressBar>(R.id.tilePhotosProgressBar)
                    progressBar?.visibility = View.GONE
                }

                override fun onSuccess(eventMediaModel: EventMediaModel?) {
                    if (context == null) {
                        return
                    }

                    val progressBar = findViewById<ProgressBar>(R.id.tilePhotosProgressBar)
                    progressBar?.visibility = View.GONE
                    // A null body or null item list returns after the progress bar is hidden.
                    if (eventMediaModel == null || eventMediaModel.items == null) {
                        return
                    }

                    // An empty list also returns without loading any image.
                    if (eventMediaModel.items.isEmpty()) {
                        return
                    }

                    // Show the preview of the first item that has a link
                    for (item in eventMediaModel.items) {
                        if (item.linkUrl.isNullOrEmpty()) {
                            continue
                        }

                        // previewUrl is parsed into a Uri only when non-null. With items whose
                        // linkUrl values are null and "x", the second item's preview is loaded.
                        Glide.with(context).load(item.previewUrl?.let { Uri.parse(it) }).into(findViewById(R.id.tilePhotosImage))
                        return
                    }
                }
            })
        }
    }
}
