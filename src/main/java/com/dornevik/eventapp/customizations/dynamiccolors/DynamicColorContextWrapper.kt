package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

/**
 * A context whose layout inflater hands every view it creates to DynamicColorFactory, so views that
 * still use the default brand colours take the event's colours.
 */
class DynamicColorContextWrapper private constructor(base: Context) : ContextWrapper(base) {
    private var inflater: LayoutInflater? = null

    override fun getSystemService(name: String): Any? {
        if (Context.LAYOUT_INFLATER_SERVICE == name) {
            if (inflater == null) {
                inflater = DynamicColorLayoutInflater(LayoutInflater.from(baseContext), this)
            }
            return inflater
        }
        return super.getSystemService(name)
    }

    private class DynamicColorLayoutInflater(original: LayoutInflater, context: Context) : LayoutInflater(original, context) {
        private val colorFactory = DynamicColorFactory(0)

        override fun cloneInContext(newContext: Context): LayoutInflater = DynamicColorLayoutInflater(this, newContext)

        // The activity installs its own factory (AppCompat's); the views it makes are recoloured after it.
        override fun setFactory2(factory: Factory2) {
            super.setFactory2(object : Factory2 {
                override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? =
                    colorFactory.onViewCreated(factory.onCreateView(parent, name, context, attrs) ?: createNamedView(name, context, attrs), context, attrs)

                override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? =
                    onCreateView(null, name, context, attrs)
            })
        }

        // Framework views are named without a package in layouts; they live where the system's own
        // inflater looks for them.
        override fun onCreateView(name: String, attrs: AttributeSet): View? {
            for (prefix in arrayOf("android.widget.", "android.webkit.", "android.app.")) {
                try {
                    return createView(name, prefix, attrs)
                } catch (e: ClassNotFoundException) {
                }
            }
            return super.onCreateView(name, attrs)
        }

        private fun createNamedView(name: String, context: Context, attrs: AttributeSet): View? {
            return try {
                if (name.contains('.')) createView(context, name, null, attrs) else onCreateView(context, null, name, attrs)
            } catch (e: ClassNotFoundException) {
                null
            }
        }
    }

    companion object {
        fun wrap(base: Context): Context = DynamicColorContextWrapper(base)
    }
}
