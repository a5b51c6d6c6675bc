package com.dornevik.eventapp.config.models

import java.util.Date

/**
 * A configured call-to-action button. It shows between VisibleFrom and VisibleTill for the view
 * type it names (every type when that is null), and a tap acts as a tile of TileTypeClickBehaviour.
 */
data class EventCtaButtonSummary(
        var Caption: String? = null,
        var VisibleForViewType: EventTileViewType? = null,
        var VisibleFrom: Date? = null,
        var VisibleTill: Date? = null,
        var TileTypeClickBehaviour: EventTileType,
        var CustomUrl: String = ""
)
