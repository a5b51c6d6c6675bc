package com.dornevik.eventapp.config.models

/**
 * ImageSizeMode has no default, so every construction must supply it; other fields fall back to
 * zero or null.
 */
data class EventTileSummary(
        var Id:Int = 0,
        var ColumnStart: Int = 0,
        var ColumnSpan: Int = 0,
        var RowStart: Int = 0,
        var RowSpan: Int = 0,
        var Type: EventTileType? = null,
        var Size: EventTileSize? = null,
        var Title: String? = null,
        var Description: String? = null,
        var ImageUrl: String? = null,
        var Url: String? = null,
        var ImageSizeMode: ImageSizeMode,
        var LinkToEventId:Int? = null,
        var ShowTitle: Boolean? = null)
