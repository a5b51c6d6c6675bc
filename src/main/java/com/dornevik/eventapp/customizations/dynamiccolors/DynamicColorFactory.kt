/*
 * Runs each newly created view through a chain of type and background checks and, on each match,
 * asks DynamicColorUtils to swap a default brand color for the configured primary color. The view
 * is changed in place and then handed back. A MaterialButton or TextInputLayout ends the chain
 * after its own handling, so its background drawables are never inspected. Any TextView, buttons
 * included, gets its text color checked first.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.critztybeerunfest.R

// Recolors created views that still use the default brand colors
class DynamicColorFactory(value: Int) {

    private fun onViewCreatedInternal(view: View?, context: Context, attrs: AttributeSet?) {
        // Check if the view is a TextView
        if (view is AppCompatTextView || view is AppCompatCheckedTextView || view is TextView) {
            DynamicColorUtils.tryChangeTextColor(view as TextView)
        }
        // Returning here skips the ColorDrawable, ripple, card and switch checks below.
        if (view != null && view is MaterialButton) {
            val button = view
            DynamicColorUtils.tryChangeMaterialButtonColor(context, button)
            return
        }
        if (view is TextInputLayout) {
            val inputLayout = view
            DynamicColorUtils.tryChangeTextInputColor(inputLayout)
            return
        }
        // This type check is what lets tryChangeColorDrawable cast the background without checking
        // it again.
        if (view != null && view.background is ColorDrawable) {
            DynamicColorUtils.tryChangeColorDrawable(view)
        }
        // RippleDrawable exists only from API 21, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (view != null && view.background is RippleDrawable) {
                DynamicColorUtils.tryChangeRippleBackground(view)
            }
        }
        if (view != null && view is CardView) {
            val cardView = view
            val cardBackgroundColor = cardView.cardBackgroundColor

            // Only the card's default color is compared; a card on any other color keeps it.
            if (cardBackgroundColor.defaultColor == ContextCompat.getColor(context, R.color.brand_background_dark)) {
                cardView.setCardBackgroundColor(DynamicColorUtils.getPrimaryColor(context))
            }
        }
        if (view != null && view is SwitchCompat) {
            DynamicColorUtils.tryChangeSwitch(view)
        }
    }


    /**
     * Returns the same view it received, so a caller can pass it on after recoloring.
     */
    fun onViewCreated(view: View?, context:Context, attrs: AttributeSet) : View? {
        onViewCreatedInternal(view, context, attrs)
        return view
    }
}
