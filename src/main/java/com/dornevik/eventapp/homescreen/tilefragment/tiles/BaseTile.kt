/*
 * A CardView base for home tiles whose look follows the configured tilesDesignMode. Subclasses
 * pass their layout to inflateView, which adds it as the card's content and then sets elevation,
 * corner radius and compat padding for the mode. The constructors only chain to the three-argument
 * one and apply no styling themselves.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AppTilesDesignMode

import nl.sybelix.common.converters.DpConverter

open class BaseTile : CardView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private fun setCardMargin() {
        // A null design mode is styled as Medium. Gapless gives a flat, square card with no compat
        // padding; Thin, Medium and Large use the mode's tileMargin as elevation, with corner
        // radii of 0, 6 dp and 12 dp.
        when (ConfigManager.getEventConfigurationModel().configuration.tilesDesignMode
            ?: AppTilesDesignMode.Medium) {
            AppTilesDesignMode.Gapless -> {
                maxCardElevation = 0f
                cardElevation = 0f
                radius = 0f
                // With compat padding off, the card draws no extra space for its shadow; the other
                // modes turn it on, which reserves room for the shadow inside the card's bounds.
                setUseCompatPadding(false)
            }
            AppTilesDesignMode.Thin -> {
                maxCardElevation = (AppTilesDesignMode.Thin.tileMargin).toFloat()
                cardElevation = (AppTilesDesignMode.Thin.tileMargin).toFloat()
                radius = 0f
                setUseCompatPadding(true)
            }
            AppTilesDesignMode.Medium -> {
                maxCardElevation = (AppTilesDesignMode.Medium.tileMargin).toFloat()
                cardElevation = (AppTilesDesignMode.Medium.tileMargin).toFloat()
                radius = DpConverter.dpToPx(6).toFloat()
                setUseCompatPadding(true)
            }
            AppTilesDesignMode.Large -> {
                maxCardElevation = (AppTilesDesignMode.Large.tileMargin).toFloat()
                cardElevation = (AppTilesDesignMode.Large.tileMargin).toFloat()
                radius = DpConverter.dpToPx(12).toFloat()
                setUseCompatPadding(true)
            }
        }
    }

    /**
     * Must be called from each subclass constructor; styling runs after inflation, so the card is
     * styled once its content is attached.
     */
    internal fun inflateView(layoutId: Int) {
        // Passing this as the root attaches the inflated layout as the card's child.
        FrameLayout.inflate(context, layoutId, this)
        setCardMargin()
    }
}
