/*
 * Holds the recoloring rules used at view creation: each tryChange method compares a widget's
 * current color with the brand_background_dark or colorPrimary resource and, on a match, replaces
 * it with getPrimaryColor. Views whose colors differ from those resources keep them. Ripple base
 * colors, text-input hints and ripple strokes are reached through private fields by reflection; a
 * missing field is caught and logged.
 */
package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R

import java.lang.reflect.Field

import nl.sybelix.common.util.ColorUtil

import timber.log.Timber

object DynamicColorUtils {

    /**
     * Reparses the configured hex on every call. Color.parseColor turns "#FF0000" into 0xFFFF0000
     * and throws IllegalArgumentException on a malformed string.
     */
    fun getPrimaryColor(context: Context): Int {

        return if(ConfigManager.eventConfigurationModel.configuration.mainColorHex != null) {
            Color.parseColor(ConfigManager.eventConfigurationModel.configuration.mainColorHex)
        }
        // Default
        else {
            // Without a configured color, the colorPrimary resource is used, so matching views end
            // up on that color.
            ContextCompat.getColor(context, R.color.colorPrimary)

        }
    }

    fun tryChangeRippleBackground(view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null view or a non-ripple background returns here before anything is changed.
            val rippleDrawable =
                if (view?.background is RippleDrawable) view.background as RippleDrawable else return
            // First: try to change a fully colored ripple
            val fillColorLayer =
                rippleDrawable.findDrawableByLayerId(R.id.color_layer) as GradientDrawable?
            if (fillColorLayer != null) {
                // A layer tagged color_layer is recolored whatever its current color is.
                fillColorLayer.setColor(getPrimaryColor(view.context))
            }
            // Otherwise: tint the whole ripple if its base color is a brand color
            else {
                // Reflection: read the ripple's base color
                try {
                    // Reads the private mColor field of the ripple's constant state to learn its
                    // base color.
                    val constantStateDrawable = rippleDrawable.constantState!!
                    val colorFields: Field
                    colorFields =
                        constantStateDrawable.javaClass.getDeclaredField("mColor")
                    colorFields.setAccessible(true)
                    val colorStateList =
                        colorFields[constantStateDrawable] as ColorStateList

                    val defaultColor = colorStateList.defaultColor
                    // Only a base color equal to brand_background_dark or colorPrimary is tinted.
                    // SRC_IN draws the primary color wherever the ripple has pixels and keeps
                    // their alpha.
                    if (defaultColor == ContextCompat.getColor(
                            view.context,
                            R.color.brand_background_dark
                        ) || defaultColor == ContextCompat.getColor(
                            view.context,
                            R.color.colorPrimary
                        )
                    ) {
                        (view.background as RippleDrawable).setColorFilter(
                            getPrimaryColor(view.context),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                } catch (e: NoSuchFieldException) {
                    Timber.e(e)
                } catch (e: IllegalAccessException) {
                    Timber.e(e)
                }
            }
            // Runs after either branch, so a border layer is checked even when the fill was
            // recolored.
            ReflectionUtils.tryChangeStrokeColor(view.context, rippleDrawable)
        }
    }

    /**
     * The caller must pass a view whose background is a ColorDrawable, or the cast throws. An
     * AppBarLayout is recolored whatever its color; other views are recolored only on
     * brand_background_dark.
     */
    fun tryChangeColorDrawable(view: View) {
        if ((view.background as ColorDrawable).color
            == ContextCompat.getColor(
                view.context,
                R.color.brand_background_dark
            )
            || view is AppBarLayout
        ) (view.background as ColorDrawable).setColor(getPrimaryColor(view.context))
    }

    fun tryChangeGradientDrawable(view: View) {
        // GradientDrawable.getColor exists only from API 24; a null color list makes the
        // comparison false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if ((view.background as GradientDrawable).color?.defaultColor
                == ContextCompat.getColor(
                    view.context,
                    R.color.brand_background_dark
                )
            ) (view.background as GradientDrawable).setColor(
                getPrimaryColor(
                    view.context
                )
            )
        }
    }

    /**
     * The thumb gets the primary color and the track the result of ColorUtil.lighten. MULTIPLY
     * blends with the existing pixels, so white parts take the color exactly.
     */
    fun tryChangeSwitch(switch: SwitchCompat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            switch.thumbDrawable.setColorFilter(
                getPrimaryColor(switch.context),
                PorterDuff.Mode.MULTIPLY
            )
            switch.trackDrawable.setColorFilter(
                ColorUtil.lighten(getPrimaryColor(switch.context)),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Only the default color of the text color list is compared, so pressed or disabled colors are
     * ignored.
     */
    fun tryChangeTextColor(view: TextView) {
        if (view.textColors.defaultColor == ContextCompat.getColor(
                view.context,
                R.color.brand_background_dark
            )
        ) view.setTextColor(getPrimaryColor(view.context))
    }

    fun tryChangeTextInputColor(textInputLayout: TextInputLayout) {
        // Change floating text color
        ReflectionUtils.setTextInputLayoutHintColor(textInputLayout)
    }

    /**
     * A filled button, meaning a tint equal to brand_background_dark and stroke width 0, gets a
     * new tint. Otherwise the stroke is recolored if it is wider than 0 and on
     * brand_background_dark, or if it equals colorPrimary at any width. Example: width 2 with a
     * brand_background_dark tint skips the first branch and is judged by its stroke.
     */
    fun tryChangeMaterialButtonColor(context: Context, view: MaterialButton) {
        val defaultBackColor: Int
        val defaultTextColor: Int

        // Change button background color
        val backgroundTintList = view.backgroundTintList
        defaultBackColor = ContextCompat.getColor(context, R.color.brand_background_dark)
        if (backgroundTintList != null && backgroundTintList.defaultColor == defaultBackColor && view.strokeWidth == 0) {
            view.backgroundTintList = ColorStateList.valueOf(getPrimaryColor(context))
        }
        // Otherwise change the stroke color
        else {
            defaultTextColor = ContextCompat.getColor(context, R.color.colorPrimary)
            val strokeWidth = view.strokeWidth
            val strokeColor = view.strokeColor
            if (strokeWidth > 0 && strokeColor != null && strokeColor.defaultColor == defaultBackColor) {
                view.strokeColor = ColorStateList.valueOf(getPrimaryColor(context))
            } else if (strokeColor != null && strokeColor.defaultColor == defaultTextColor) {
                view.strokeColor = ColorStateList.valueOf(getPrimaryColor(context))
            }
        }

        // Log when the pressed state still uses a brand color
        val STATE_PRESSED = intArrayOf(android.R.attr.state_pressed)
        // Re-reads the tint after any change. The pressed-state lookup defaults to 0 and only
        // logs; nothing is changed.
        val backgroundState = view.backgroundTintList
        if (backgroundState != null) {
            if (backgroundState.getColorForState(STATE_PRESSED, 0)
                == ContextCompat.getColor(context, R.color.brand_background_dark)
                ||
                backgroundState.getColorForState(STATE_PRESSED, 0)
                == ContextCompat.getColor(context, R.color.colorPrimary)
            ) {
                Timber.d("Got primary colored ripple effect!!")
            }
        }
    }
}
