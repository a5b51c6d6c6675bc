/*
 * Renders a home-screen tile for a Facebook or Twitter entry described by an EventTileSummary.
 * Each constructor inflates tile_social_media through setup. onLoad then fills the inflated views
 * in three passes: first a brand background colour and white logo chosen by type, then an optional
 * custom image with a gray overlay, then an optional title. Later passes override earlier ones, so
 * a custom image or a title hides the brand logo set in the first pass.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.config.models.EventTileType
import com.dornevik.eventapp.config.models.ImageSizeMode
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges

class SocialMediaTile : BaseTile, LoadTile {
    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup()
    }

    private fun setup() {
        inflateView(R.layout.tile_social_media)
    }

        override fun onLoad(tileSummary: EventTileSummary) {
            if (context != null) {
                // Types are compared by identity, so only the Facebook and Twitter values get
                // branding; any other type keeps the card colour and logo that the layout defines.
                if (tileSummary.type === EventTileType.Facebook) {
                    val cardView: FrameLayout = findViewById(R.id.tile_social_media_card)
                    cardView.setBackgroundColor(context.resources.getColor(nl.sybelix.common.R.color.com_facebook_blue))
                    Glide.with(context).load(R.drawable.ic_facebook_white).into(findViewById<View>(R.id.tileSocialMediaLogo) as ImageView)
                } else if (tileSummary.type === EventTileType.Twitter) {
                    val cardView: FrameLayout = findViewById(R.id.tile_social_media_card)
                    cardView.setBackgroundColor(context.resources.getColor(nl.sybelix.common.R.color.app_twitter_blue))
                    Glide.with(context).load(R.drawable.twitter_logo_white).into(findViewById<View>(R.id.tileSocialMediaLogo) as ImageView)
                }
            }

            // An empty URL string is treated like a missing one and takes the else branch.
            if (tileSummary.imageUrl != null && tileSummary.imageUrl?.isNotEmpty() == true) {
                val tileSocialMediaLogo = findViewById<View>(R.id.tileSocialMediaLogo)
                tileSocialMediaLogo.visibility = View.GONE
                val imageView = findViewById<View>(R.id.tileFacebookCustomImage) as ImageView
                imageView.visibility = View.VISIBLE

                val tileSocialMediaGrayOverlay = findViewById<View>(R.id.tileSocialMediaGrayOverlay)
                // The overlay darkens the image only when the title will be shown; a null
                // showTitle counts as false.
                tileSocialMediaGrayOverlay?.visibility = if (tileSummary.showTitle == true) View.VISIBLE else View.GONE

                // centerFit scales the whole image to fit inside the view; any other mode,
                // including null, crops the image to fill the view.
                if (tileSummary.imageSizeMode === ImageSizeMode.centerFit) Glide.with(context).load(tileSummary.imageUrl).apply(RequestOptions.fitCenterTransform()).into(findViewById<View>(R.id.tileFacebookCustomImage) as ImageView) else Glide.with(context).load(tileSummary.imageUrl).apply(RequestOptions.centerCropTransform()).into(findViewById<View>(R.id.tileFacebookCustomImage) as ImageView)
            } else {
                // With no image URL, both the custom image and the overlay are hidden, so the
                // brand logo from the first pass stays visible unless a title hides it below.
                val imageView = findViewById<View>(R.id.tileFacebookCustomImage) as ImageView
                imageView.visibility = View.GONE

                val tileSocialMediaGrayOverlay = findViewById<View>(R.id.tileSocialMediaGrayOverlay)
                tileSocialMediaGrayOverlay.visibility = View.GONE
            }
            // Any non-null title, even an empty one, hides the logo and is passed to
            // BostonHomeScreenChanges for styling.
            if (tileSummary.title != null) {
                findViewById<View>(R.id.tileSocialMediaLogo).visibility = View.GONE
                (findViewById<View>(R.id.tileFacebookCustomTitle) as TextView?)?.setText(tileSummary.title)
                BostonHomeScreenChanges().changeTextViews(findViewById<View>(R.id.tileFacebookCustomTitle) as TextView)
            }

            // Visibility depends only on showTitle. With showTitle true and a null title, the view
            // is shown with its layout text; with showTitle null, it is hidden.
            findViewById<View>(R.id.tileFacebookCustomTitle)?.setVisibility(
                    if (tileSummary.showTitle == true) View.VISIBLE else View.GONE)
        }

}
