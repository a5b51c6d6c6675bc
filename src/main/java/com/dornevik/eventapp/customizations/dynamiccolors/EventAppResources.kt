package com.dornevik.eventapp.customizations.dynamiccolors

import android.content.res.Resources

/**
 * The activities' resources: the app's own resources, on the same assets, metrics and configuration.
 * DynamicColorUtils compares views against these default brand colours before it recolours them.
 */
class EventAppResources(original: Resources) :
    Resources(original.assets, original.displayMetrics, original.configuration)
