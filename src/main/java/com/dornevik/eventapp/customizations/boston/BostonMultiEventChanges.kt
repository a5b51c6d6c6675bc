/*
 * Gives the date-and-location text view a fixed background color parsed from hex, only when
 * Boston.isBoston() is true; otherwise the view stays untouched.
 */
package com.dornevik.eventapp.customizations.boston

import android.graphics.Color
import android.widget.TextView

class BostonMultiEventChanges {

    fun setMultiAdapterTextBackgroundColor(textViewDateAndLocation: TextView) {
        if (Boston.isBoston()) {
            textViewDateAndLocation.setBackgroundColor(Color.parseColor("#2871d9"))
        }
    }

}
