/*
 * General-purpose home-screen tile filled by onLoad in three steps. First it styles either a
 * background image on a white card or a colorPrimary overlay. Next it picks the title from the
 * summary or from a default for the tile type. Last, it hides the title and overlay when showTitle
 * is false. Boston builds restyle titled tiles and drop their overlay.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.R
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

class GenericTile : BaseTile, LoadTile {
    //region BaseTile Constructors
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_home_generic)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_home_generic)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateView(R.layout.tile_home_generic)
    }
    // endregion

    // region Methods - Public
    override fun onLoad(tileSummary: EventTileSummary) {
        val progressBar = findViewById<ProgressBar>(R.id.tileWebContentProgressBar)
        // Hidden up front; nothing here shows it again.
        progressBar?.visibility = View.GONE
        // A white card goes behind the image; without an image, the overlay takes colorPrimary
        // instead.
        if (tileSummary.imageUrl != null) {
            findViewById<FrameLayout>(R.id.genericCardBg)
                    .setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, null))
            if (tileSummary.imageSizeMode === ImageSizeMode.centerFit) {
                Glide.with(context!!).load(tileSummary.imageUrl).apply(RequestOptions.fitCenterTransform()).into(findViewById<ImageView>(R.id.tileWebContentBackground))
            } else {
                Glide.with(context!!).load(tileSummary.imageUrl).apply(RequestOptions.centerCropTransform()).into(findViewById<ImageView>(R.id.tileWebContentBackground))
            }
        } else {
            findViewById<View>(R.id.tileGenericGrayOverlay)?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        }
        // A summary title wins over the type defaults below. For example, a LeaderBoard tile with
        // an empty title and null showTitle shows the leaderboards string, with the overlay
        // visible outside Boston.
        if (tileSummary.title != null && !tileSummary.title.isEmpty()) {
            findViewById<TextView>(R.id.tileGenericTitle)?.text = tileSummary.title
            BostonHomeScreenChanges().changeTextViews(findViewById<TextView>(R.id.tileGenericTitle))
            if (Boston.isBoston()) {
                findViewById<View>(R.id.tileGenericGrayOverlay)?.visibility = View.GONE
            }
        } else if (tileSummary.type == EventTileType.BibClaimWizard) {
            (findViewById<View?>(R.id.tileGenericTitle) as TextView?)!!.text = context.resources.getString(R.string.register_your_bib_number)
        } else if (tileSummary.type == EventTileType.LeaderBoard) {
            findViewById<View>(R.id.tileGenericGrayOverlay)?.visibility = if (Boston.isBoston()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tileGenericTitle).text = resources.getString(R.string.leaderboards)
        } else if (tileSummary.type == EventTileType.WebContent) {
            // WebContent tiles with no title drop the overlay over their image.
            findViewById<View>(R.id.tileGenericGrayOverlay)?.visibility = View.GONE
        }

        // Hide the title and overlay if 'showTitle' is disabled
        if (tileSummary.showTitle == false) {
            findViewById<TextView>(R.id.tileGenericTitle).visibility = View.GONE
            findViewById<View>(R.id.tileGenericGrayOverlay).visibility = View.GONE
        }
    }
    // endregion
}
