/*
 * A card that inflates the unconnect-bib layout and offers one operation: showing or hiding its
 * progress indicator. Each constructor path reaches init exactly once, either through the
 * three-argument constructor or through the four-argument one.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.dornevik.eventapp.R

public class UnconnectBibCard : FrameLayout {

    /*
        Constructors
     */
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The one- and two-argument constructors chain here with null attributes and style 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        // Inflate the view
        View.inflate(context, com.dornevik.eventapp.critztybeerunfest.R.layout.timing_card_unconnectbib, this)
    }

    /**
     * Show/Hide progress
     */
    public fun showProgress( show: Boolean ) {

        // Show/hide progress view
        val cardProgress = findViewById(R.id.unconnectBibProgress) as ProgressBar
        // GONE removes the indicator from the layout entirely, so surrounding views can take its
        // space, rather than only hiding it.
        cardProgress.visibility = if (show) VISIBLE else GONE
    }
}
