/*
 * Home-screen tweaks that set text size 20 with all caps, and report square tiles, only when
 * Boston.isBoston() is true.
 */
package com.dornevik.eventapp.customizations.boston

import android.widget.TextView

class BostonHomeScreenChanges {

    fun changeTextViews(view: TextView) {
        if (Boston.isBoston()) {
            view.textSize = 20f
            view.isAllCaps = true
        }
    }

    fun hasSquareTiles(): Boolean {
        return Boston.isBoston()
    }

}
