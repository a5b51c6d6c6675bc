/*
 * Declares three tile sizes; ordinals run Small 0, Medium 1, Large 2.
 */
package com.dornevik.eventapp.config.models

enum class EventTileSize {
    Small,
    Medium,
    Large
}
