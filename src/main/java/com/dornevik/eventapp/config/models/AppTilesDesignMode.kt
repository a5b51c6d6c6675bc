/*
 * Maps the numeric tile design codes in the configuration JSON, read by Gson through string keys,
 * to layout modes. Each mode gives a per-tile margin and a grid margin, converted from dp to
 * pixels each time they are read.
 */
package com.dornevik.eventapp.config.models

import com.google.gson.annotations.SerializedName

import nl.sybelix.common.converters.DpConverter

enum class AppTilesDesignMode(val value: Int) {
    @SerializedName("1")
    Medium(1),

    @SerializedName("2")
    Gapless(2),

    @SerializedName("3")
    Large(3),

    @SerializedName("4")
    Thin(4);

    /**
     * Per-tile spacing is 6dp for Large, 3dp for Medium, 1dp for Thin and none for Gapless.
     */
    val tileMargin: Int get() {
        return when (this) {
            Medium -> DpConverter.dpToPx(3)
            Gapless -> 0
            Large -> DpConverter.dpToPx(6)
            Thin -> DpConverter.dpToPx(1)
        }
    }

    val gridMargin: Int get() {
        return when (this) {
            Medium -> DpConverter.dpToPx(6)
            Gapless -> DpConverter.dpToPx(0)
            Large -> DpConverter.dpToPx(12)
            // Thin is the only mode with a negative grid margin, -1dp against its 1dp tile margin.
            Thin -> DpConverter.dpToPx(-1)
        }
    }

    companion object {
        /**
         * Any code outside 1–4, such as 0 or 5, falls back to Medium instead of failing.
         */
        fun valueOfInt(value: Int): AppTilesDesignMode {
            return when (value) {
                1 -> Medium
                2 -> Gapless
                3 -> Large
                4 -> Thin
                else -> Medium
            }
        }
    }

}
