/*
 * Tile that shows the summary's title and, when an image URL is given, loads it as a background
 * under a visible overlay with the title turned white.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.critztybeerunfest.R

class ExploreMoreEventsTile : BaseTile, LoadTile {
    //region BaseTile Constructors
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_explore_more_events)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_explore_more_events)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(R.layout.tile_explore_more_events)
    }
    // endregion

    // region Methods - Public
    override fun onLoad(tileSummary: EventTileSummary) {
        val imageUrl = tileSummary.imageUrl
        val title = tileSummary.title

        // Any non-null title is applied, even an empty one.
        title?.let {
            findViewById<TextView>(R.id.text_view_title).text = it
        }

        // Any non-null URL, empty included, switches on the overlay and white text before the
        // image is requested.
        imageUrl?.let {
            findViewById<View>(R.id.bg_overlay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_view_title).setTextColor(resources.getColor(R.color.white))

            Glide.with(context)
                    .load(imageUrl)
                    .into(findViewById<ImageView>(R.id.image_view_bg))
        }
    }
    // endregion
}
