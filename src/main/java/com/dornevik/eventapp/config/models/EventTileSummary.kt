/*
 * Gson model for one event tile, read from JSON whose keys are mapped by the SerializedName
 * annotations. It holds the tile's place in a grid (start column and row plus spans) and its
 * content, given as type, size, text, image, link target and how the image is scaled.
 */
package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default except imageSizeMode, so Kotlin callers must always pass it.
 */
data class EventTileSummary(
        @SerializedName("Id") var id:Int = 0,
        @SerializedName("ColumnStart") var columnStart: Int = 0,
        @SerializedName("ColumnSpan") var columnSpan: Int = 0,
        @SerializedName("RowStart") var rowStart: Int = 0,
        @SerializedName("RowSpan") var rowSpan: Int = 0,
        @SerializedName("Type") var type: EventTileType? = null,
        @SerializedName("Size") var size: EventTileSize? = null,
        @SerializedName("Title") val title: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("ImageUrl") val imageUrl: String? = null,
        @SerializedName("Url") var url: String? = null,
        @SerializedName("ImageSizeMode") var imageSizeMode: ImageSizeMode,
        @SerializedName("LinkToEventId") var linkToEventId:Int? = null,
        @SerializedName("ShowTitle") var showTitle: Boolean? = null)
