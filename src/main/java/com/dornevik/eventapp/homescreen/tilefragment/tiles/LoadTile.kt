/*
 * Contract by which each tile fills its views from an EventTileSummary.
 */
package com.dornevik.eventapp.homescreen.tilefragment.tiles

import com.dornevik.eventapp.config.models.EventTileSummary

interface LoadTile {
    fun onLoad(tileItem: EventTileSummary);
}
