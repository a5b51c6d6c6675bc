/*
 * Home-screen tile that shows a course map image with an optional title and gray overlay. onLoad
 * takes one of two paths. The Boston path loads the tile's own image with a failure listener and
 * restyles the title. The default path falls back to the configured course-map preview URL when
 * the tile has no image. The title text is applied last, whichever path ran.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

class CourseMapTile : BaseTile, LoadTile {
    //region BaseTile Constructors
    constructor(context: Context) : super(context) {
        setup()
    }

    private fun setup() {
        inflateView(R.layout.tile_course_map)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        val gray_overlay = findViewById<View>(R.id.tileCourseMapGrayOverlay)
        // The overlay shows only outside Boston, with showTitle true and a non-empty image URL; a
        // null showTitle counts as not true.
        gray_overlay.visibility = if ((Boston.isBoston() || tileSummary.showTitle != true)) View.GONE else if (tileSummary.imageUrl == null || tileSummary.imageUrl.isEmpty()) View.GONE else View.VISIBLE
        if (tileSummary.imageUrl != null && !tileSummary.imageUrl.isEmpty() && Boston.isBoston()) {
            val mapImage = findViewById<ImageView>(R.id.tileMapImage)
            // centerFit maps to FIT_CENTER; every other mode, null included, crops.
            mapImage.scaleType = if ((tileSummary.imageSizeMode === ImageSizeMode.centerFit)) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
            Glide
                    .with(context!!)
                    .load(tileSummary.imageUrl)
                    .listener(object : RequestListener<Drawable> {
                        // Returning true marks the failure as handled, so Glide does not pass it
                        // on to the ImageView target.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // background image load failed, so hide the gray overlay
                            findViewById<View>(R.id.tileCourseMapGrayOverlay).visibility = View.GONE
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // return false for default loading behaviour
                            return false
                        }
                    }
                    )
                    .into(findViewById<View>(R.id.tileMapImage) as ImageView)
            BostonHomeScreenChanges().changeTextViews(findViewById<TextView>(R.id.tileCourseMapTitle))
        } else {
            if (tileSummary.imageUrl != null && !tileSummary.imageUrl.isEmpty()) {
                val mapImage = findViewById<ImageView>(R.id.tileMapImage)
                mapImage.scaleType = if ((tileSummary.imageSizeMode === ImageSizeMode.centerFit)) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                Glide
                        .with(context)
                        .load(Uri.parse(tileSummary.imageUrl))
                        .into(findViewById<View>(R.id.tileMapImage) as ImageView)
            } else if (ConfigManager.eventConfigurationModel.configuration.courseMapsPreviewUrl != null) {
                Glide
                        .with(context)
                        .load(Uri.parse(ConfigManager.eventConfigurationModel.configuration.courseMapsPreviewUrl))
                        .into(findViewById<View>(R.id.tileMapImage) as ImageView)
                // Overrides the GONE set at the top for lack of an image URL, so a titled tile
                // using the preview still gets its overlay.
                if (tileSummary.showTitle == true) {
                    findViewById<View>(R.id.tileCourseMapGrayOverlay).visibility = View.VISIBLE
                }
            }
            // Title visibility is set only on this path; the Boston path leaves it as inflated.
            findViewById<View>(R.id.tileCourseMapTitle).visibility = if ((tileSummary.showTitle == true)) View.VISIBLE else View.GONE
        }
        // Runs after both paths, so a non-empty title replaces the layout text either way, while
        // null or empty keeps it.
        if (tileSummary.title != null && !tileSummary.title.isEmpty()) {
            findViewById<TextView>(R.id.tileCourseMapTitle).setText(tileSummary.title)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }
    // endregion
}
