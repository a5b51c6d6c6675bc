package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.RippleDrawable

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.dornevik.eventapp.critztybeerunfest.R

import java.lang.reflect.Field
import java.lang.reflect.Method

import timber.log.Timber

object ReflectionUtils {

    /**
     * Method to fetch field using reflection.
     */
    fun getField(clazz: Class<*>, fieldName: String): Field? {
        // Try to find field
        try {
            // getDeclaredField searches only this class, not its superclasses, so an inherited
            // field yields null.
            val field = clazz.getDeclaredField(fieldName)
            field.setAccessible(true)
            return field
        } catch (e: NoSuchFieldException) {
            // Class doesn't contain this field. Nothing to do.
            return null
        }
    }

    /**
     * Method to fetch method using reflection.
     */
    fun getMethod(clazz: Class<*>, methodName: String): Method? {
        // clazz.methods lists only public methods, inherited ones included; the first name match
        // wins, so overloads are not told apart by their parameters.
        val baseMethods = clazz.methods
        for (method in baseMethods) {
            if (method.name == methodName) {
                val methodToReturn = method
                methodToReturn.isAccessible = true
                return methodToReturn
            }
        }
        return null
    }

    /**
     * Method to fetch value from field using reflection.
     */
    fun getValue(field: Field, obj: Any): Any? {
        return try {
            // An obj of the wrong type throws IllegalArgumentException, which is not caught here.
            field[obj]
        } catch (e: IllegalAccessException) {
            // There was a problem accessing the value. Nothing we can do.
            null
        }
    }

    /**
     * Method to set value on field using reflection.
     */
    fun setValue(field: Field, obj: Any, value: Any) {
        try {
            field[obj] = value
        } catch (e: IllegalAccessException) {
            // There was a problem accessing the value. Nothing we can do.
        }
    }

    fun invokeMethod(`object`: Any, method: Method?, vararg args: Any?) {
        // A null method is skipped silently. Any failure from invoke, including exceptions thrown
        // by the invoked method itself, is logged and swallowed.
        if (method == null) {
            return
        }
        try {
            method.invoke(`object`, *args)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun setTextInputLayoutHintColor(textInputLayout: TextInputLayout) {
        try {
            // Change floating text color
            val mFocusedTextColor =
                textInputLayout.javaClass.getDeclaredField("mFocusedTextColor")
            mFocusedTextColor.isAccessible = true
            // A single empty state set matches every state, so the focused label uses the primary
            // color in all states.
            val states = arrayOf(IntArray(0))
            val colors = intArrayOf(
                DynamicColorUtils.getPrimaryColor(
                    textInputLayout.context
                )
            )
            val myList = ColorStateList(states, colors)
            mFocusedTextColor[textInputLayout] = myList
            // Calls the private updateLabelState with true so the new color is applied. A missing
            // member or any other failure is printed, and the layout keeps its colors.
            val method =
                textInputLayout.javaClass.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(textInputLayout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun tryChangeStrokeColor(context: Context, rippleDrawable: RippleDrawable) {
        // Border layer of the ripple, if any
        val rippleCanvasComponents = rippleDrawable.findDrawableByLayerId(R.id.border_layer)
        if (rippleCanvasComponents != null) {
            // Reflection: recolor the stroke paint of the border layer
            try {
                val rippleFields = rippleCanvasComponents.javaClass.getDeclaredField("mStrokePaint")
                rippleFields.isAccessible = true
                // A null stroke paint leaves nothing to recolor, so the method returns.
                val strokePaintComponent = rippleFields[rippleCanvasComponents] as Paint?
                    ?: // There's no stroke color
                    return
                // Only a stroke in brand_background_dark is recolored, and the Paint is changed in
                // place.
                if (strokePaintComponent.color == ContextCompat.getColor(
                        context,
                        R.color.brand_background_dark
                    )
                ) {
                    strokePaintComponent.color = DynamicColorUtils.getPrimaryColor(context)
                }
            } catch (e: NoSuchFieldException) {
                Timber.e(e)
            } catch (e: IllegalAccessException) {
                Timber.e(e)
            }
        }
    }
}
