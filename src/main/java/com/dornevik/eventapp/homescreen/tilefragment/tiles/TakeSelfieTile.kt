/*
 * Renders the selfie tile, which opens SelfieActivity when tapped, and fills its title and
 * background from an EventTileSummary. The constructors inflate tile_selfie and attach the click
 * listener. onLoad then sets the title, loads the background, and applies hiding rules in order,
 * so later rules win: showTitle false hides the title and overlay, and when Boston.isBoston() is
 * true the overlay is hidden regardless.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.customizations.boston.Boston
import com.dornevik.eventapp.customizations.boston.BostonHomeScreenChanges
import com.dornevik.eventapp.selfies.SelfieActivity

import nl.sybelix.common.util.StringUtil

class TakeSelfieTile : BaseTile, LoadTile {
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
        inflateView(R.layout.tile_selfie)
        // The handler casts context to BaseActivity, so the tile must be created with that
        // activity's context; 144 is the request code returned with the result to that activity.
        setOnClickListener {
            (context as BaseActivity).startActivityForResult(Intent(context, SelfieActivity::class.java), 144)
        }
    }

        override fun onLoad(tileSummary: EventTileSummary) {
            val imageUrl = tileSummary.imageUrl
            val title = tileSummary.title

            // A null or empty title falls back to the selfie_title_label string.
            findViewById<TextView>(R.id.tileSelfieTitle)?.text = if (
                StringUtil.isNotNullOrEmpty(title))
                    title
                else
                    context.getString(R.string.selfie_title_label)

            // The overlay is turned visible only when a background image is loaded; with no URL,
            // the layout's own background and overlay state remain.
            if (StringUtil.isNotNullOrEmpty(imageUrl)) {
                findViewById<View>(R.id.tileSelfieBgOverlay)?.visibility = View.VISIBLE
                Glide.with(context).load(imageUrl).into(findViewById<View>(R.id.tileSelfieBg) as ImageView)
            }

            // False is checked explicitly, so a null showTitle leaves the title and overlay
            // visible.
            if (tileSummary.showTitle == false) {
                findViewById<View>(R.id.tileSelfieBgOverlay).visibility = View.GONE
                findViewById<View>(R.id.tileSelfieTitle).visibility = View.GONE
            }
           // This runs last, so the overlay stays hidden even if an image was loaded above.
           if (Boston.isBoston()) {
                BostonHomeScreenChanges().changeTextViews(findViewById<View>(R.id.tileSelfieTitle) as TextView)
                findViewById<View>(R.id.tileSelfieBgOverlay).setVisibility(View.GONE)
            }
        }
    }
