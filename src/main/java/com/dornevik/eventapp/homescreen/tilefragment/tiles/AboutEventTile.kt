/*
 * A tile that shows the event name as its title and a description as its body. Each constructor
 * inflates tile_overview_about through BaseTile.inflateView, which also applies the card styling.
 * onLoad then fills both texts from the configuration and the tile summary.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventTileSummary
import com.dornevik.eventapp.critztybeerunfest.R

import nl.sybelix.common.StringFormatter

class AboutEventTile : BaseTile, LoadTile {
    constructor(context: Context) : super(context) {
        inflateView(R.layout.tile_overview_about)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateView(R.layout.tile_overview_about)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflateView(R.layout.tile_overview_about)
    }

    override fun onLoad(tileSummary: EventTileSummary) {
        // Only null triggers the default text; any non-null description, even blank, is shown as
        // given.
        if (tileSummary.description == null) {
            // The default is the event_home_tile_info_message resource with its eventname argument
            // set to the configured event name.
            val description = StringFormatter.fromResource(
                context,
                R.string.event_home_tile_info_message
            )
                .with("eventname", ConfigManager.getEventConfigurationModel().configuration.name)
                .toString()
            val name = findViewById<TextView?>(R.id.tileOverviewContent)
            if (name != null) {
                name.text = description
            }
        } else {
            val name = findViewById<TextView?>(R.id.tileOverviewContent)
            if (name != null) {
                name.text = tileSummary.description
            }
        }
        // The title comes from the configuration, not the tile summary, so every such tile shows
        // the same event name.
        val eventName = findViewById<TextView?>(R.id.tileOverviewTitle)
        if (eventName != null) {
            eventName.text = ConfigManager.getEventConfigurationModel().configuration.name
        }
    }
}
