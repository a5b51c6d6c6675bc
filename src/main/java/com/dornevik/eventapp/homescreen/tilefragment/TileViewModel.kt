/*
 * Pairs a tile view with the GridLayout params that place it.
 */
package com.dornevik.eventapp.homescreen.tilefragment

import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout

class TileViewModel(private val tileView: FrameLayout, val params: GridLayout.LayoutParams) {
    val tile: View = tileView
}
